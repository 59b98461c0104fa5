/*
 * Callback for a tap on a notification row's close button, given the row's position.
 */
package tech.renmeto.battery.cleannotification;

public interface CloseClickListener {
    void onCloseClick(int position);
}
