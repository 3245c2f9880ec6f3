/*
 * Reply to a support-ticket submission whose result carries no data, hence the Void type argument.
 */
package com.calrator.androidclient.net.models;

public class SupportTicketResponse extends BaseResponse<Void> {
}
