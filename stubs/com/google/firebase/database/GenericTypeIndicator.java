// Stand-in for Firebase Realtime Database: subclassed with a type argument (e.g. Map<String, X>) to read
// a value as that generic type with DataSnapshot.getValue.
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
