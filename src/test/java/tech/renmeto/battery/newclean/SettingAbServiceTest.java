/*
 * Tests an accessibility service that clicks through the system Settings app during a clean. Each
 * test builds a fake Settings window from an AccessibilityNodeInfo root holding one enabled,
 * clickable button, records that button's clicks in clicked, and sends the window to the service
 * as a window-state-changed event. A shadow adds text search over a node's direct children, which
 * the service's lookups need under Robolectric. The static paused flag gates the service: once it
 * is cleared, force stop, then OK and a global back are expected. While it is set, nothing is
 * clicked. It is set again after every test.
 */
package tech.renmeto.battery.newclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingAbServiceTest.ShadowSearchableNode.class)
public class SettingAbServiceTest {

    /**
     * Robolectric's nodes have no window to search: this searches a node's children by text, as
     * the platform does (case-insensitive, substring).
     */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowSearchableNode extends ShadowAccessibilityNodeInfo {
        /**
         * RealObject hands the shadow the node it stands for, so the search can walk that node's
         * children.
         */
        @RealObject
        private AccessibilityNodeInfo node;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            // Only direct children are searched, one level deep, which is enough for the
            // one-button roots built here. A null text or no match yields an empty list rather
            // than null.
            for (int i = 0; i < node.getChildCount(); i++) {
                AccessibilityNodeInfo child = node.getChild(i);
                // Both sides are lowercased, so a button labelled Force stop matches a search for
                // FORCE STOP and the other way round.
                if (child.getText() != null && child.getText().toString().toLowerCase().contains(text.toLowerCase())) {
                    found.add(child);
                }
            }
            return found;
        }
    }

    /**
     * Texts of the clicked buttons, in order; JUnit creates a new test instance for each test, so
     * the list starts empty every time.
     */
    private final List<CharSequence> clicked = new ArrayList<>();

    /** Paused again, as when the clean's screen is left. */
    @After
    public void pause() {
        SettingAbService.paused = true;
    }

    private AccessibilityNodeInfo button(String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName("android.widget.Button");
        node.setText(text);
        node.setEnabled(true);
        node.setClickable(true);
        // Only ACTION_CLICK is recorded, but every action returns true, so the service sees each
        // action succeed.
        shadowOf(node).setOnPerformActionListener((action, arguments) -> {
            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                clicked.add(text);
            }
            return true;
        });
        return node;
    }

    private static AccessibilityEvent settingsEvent(String className, AccessibilityNodeInfo child) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        shadowOf(root).addChild(child);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(className);
        event.setPackageName("com.android.settings");
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
        return event;
    }

    @Test
    public void tapsForceStopOnAppInfoThenOkAndBackOnTheDialog() {
        SettingAbService service = Robolectric.buildService(SettingAbService.class).create().get();
        // As DeepCleanActivity does when a clean starts.
        SettingAbService.paused = false;

        service.onAccessibilityEvent(settingsEvent("com.android.settings.applications.InstalledAppDetailsTop", button("FORCE STOP")));
        assertEquals(Collections.singletonList("FORCE STOP"), clicked);
        // No global action is expected yet: back comes only after OK on the dialog.
        assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());

        service.onAccessibilityEvent(settingsEvent("android.app.AlertDialog", button("OK")));
        assertEquals(Arrays.asList("FORCE STOP", "OK"), clicked);
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void leavesAppInfoAloneUntilACleanStarts() {
        SettingAbService service = Robolectric.buildService(SettingAbService.class).create().get();

        // The text is mixed case and the search ignores case, so an empty list here comes from the
        // paused gate, not from a text mismatch.
        service.onAccessibilityEvent(settingsEvent("com.android.settings.applications.InstalledAppDetailsTop", button("Force stop")));
        assertTrue(clicked.isEmpty());
    }
}
