/*
 * Captures the generic type Map<String, VpnServer> so Firebase Database can read a keyed map of
 * server records.
 */
package com.calrator.androidclient.firebase.models;

import com.google.firebase.database.GenericTypeIndicator;

import java.util.Map;

public class VpnServersSet extends GenericTypeIndicator<Map<String, VpnServer>> {
}
