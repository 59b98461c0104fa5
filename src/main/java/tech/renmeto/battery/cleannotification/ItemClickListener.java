/*
 * Callback for a tap on a notification row, given the row's position.
 */
package tech.renmeto.battery.cleannotification;

public interface ItemClickListener {
    void onItemClick(int position);
}
