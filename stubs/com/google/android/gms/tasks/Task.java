package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' task (com.google.android.gms.tasks.Task): the outcome of an
 * asynchronous call, handed to its listeners on the main thread.
 */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
