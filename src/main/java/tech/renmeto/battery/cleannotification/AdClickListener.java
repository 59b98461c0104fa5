/*
 * Callback for a tap on an ad row, given that row's adapter position.
 */
package tech.renmeto.battery.cleannotification;

public interface AdClickListener {
    void onAdClick(int position);
}
