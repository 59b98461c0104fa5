/*
 * Drives the system Settings screens through accessibility events to force-stop an app and then
 * confirm the dialog that follows. onServiceConnected limits events to com.android.settings, and
 * each event received while paused is false goes to processKillApplication. It picks an action by
 * window class name or title: an app-details screen gets its force-stop button clicked, and a
 * known alert dialog gets its OK button clicked followed by a back action. Labels come from the
 * force_stop_string and dialog_ok string arrays, so matching depends on the device language.
 */
package tech.renmeto.battery.newclean;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import tech.renmeto.battery.R;

/**
 * Watches Settings screens and taps the force-stop button, then confirms the follow-up dialog.
 * Setting paused to true suspends all handling.
 * It starts paused: DeepCleanActivity clears it when a clean starts and sets it again in onDestroy.
 */
public class SettingAbService extends AccessibilityService {
  /**
   * Index one past the next force-stop label to try; reset to the array length on each event and
   * counted down by clickForceStopButton.
   */
  private int pendingIndex = 0;
  public static boolean paused = true;
  private String[] dialogOkStrings;
  HashSet okButtonIds;
  /**
   * Rebuilt from dialog_ok on every clickOkButton call.
   */
  HashSet okTexts;

  
  private void processKillApplication(AccessibilityEvent accessibilityEvent) {
    Log.d("SettingAbService", "processKillApplication: ");

    String[] forceStopLabels = getApplicationContext().getResources().getStringArray(R.array.force_stop_string);
    String className = (String) accessibilityEvent.getClassName();
    // Reset here so each event searches all labels again, starting from the last one.
    pendingIndex = forceStopLabels.length;
    if (accessibilityEvent.getSource() != null) {
      String packageName = (String) accessibilityEvent.getPackageName();
      if (packageName.contains("com.android.")) {
        String titleObject = "";
        try {
          // The event's first text is taken as the window title; if reading it throws, the title
          // stays empty.
          if (accessibilityEvent.getText().size() > 0) {
            titleObject = (String) accessibilityEvent.getText().get(0);
          } else {
            titleObject = "";
          }
        } catch (Exception e) {
        }
        Log.d("SettingAbService", "processKillApplication: +className" + className);
        // A known details-screen class, or a title in English or Chinese, counts as the app-info
        // screen.
        if ("com.android.settings.applications.InstalledAppDetailsTop".equals(className) || "com.android.settings.SubSettings".equals(className) || "com.oppo.manageapplication.InstalledAppDetails".equals(className) || "App info".equals(titleObject) || "应用信息".equals(titleObject) || "应用程序信息".equals(titleObject)) {
          try {
            clickForceStopButton(accessibilityEvent, forceStopLabels, null, titleObject);
          } catch (Exception e) {
            // If the click attempt throws, the service leaves the screen instead.
            goBack();
          }
        } else if ("android.app.AlertDialog"
          .equals(className)||"com.htc.widget.HtcAlertDialog".equals(className) ||"com.htc.lib1.cc.widget.HtcAlertDialog".equals(className) ||"com.yulong.android.view.dialog.AlertDialog".equals(className) ) {

          try {
            clickOkButton(accessibilityEvent.getSource());
          } catch (Exception e) {
          }
        
          // Back is sent after the dialog attempt whether or not an OK button was clicked.
          goBack();
        }
        Log.d("SettingAbService", "processKillApplication: className" + className + "getPackageName" + packageName);
      }
    }
  }

  private void clickForceStopButton(AccessibilityEvent accessibilityEvent, String[] forceStopLabels, List<AccessibilityNodeInfo> stopButtons, String titleObject) {
    Log.d("SettingAbService", "processKillApplication: titleObject" + titleObject);
   //获取info信息
    int childCount = accessibilityEvent.getSource().getChildCount();
    for (int i = 0; i < childCount; i++) {
      AccessibilityNodeInfo child = accessibilityEvent.getSource().getChild(i);
      try {
        if (child.getText() != null) {
          Log.d("SettingAbService", "processKillApplication: " + child.getText());
        }
      } catch (Exception e) {

      }
    }

    // The caller passes null, so the search always runs. With three labels it tries index 2, then
    // 1, then 0; the first label with any match is used and the loop ends there, even if none of
    // those matches is an enabled Button.
    while ((stopButtons == null || stopButtons.size() == 0) && pendingIndex != 0) {
      stopButtons = accessibilityEvent.getSource().findAccessibilityNodeInfosByText(forceStopLabels[pendingIndex - 1]);
      if (stopButtons == null || stopButtons.isEmpty()) {
        pendingIndex--;
        continue;
      }
      for (int i = 0; i < stopButtons.size(); i++) {
        AccessibilityNodeInfo nodeButtonStop = stopButtons.get(i);
        // Only enabled Buttons are clicked, so a greyed-out force-stop button is left alone.
        if (nodeButtonStop.getClassName().equals("android.widget.Button") && nodeButtonStop.isEnabled()) {
          nodeButtonStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
      }
      break;
    }
  }

  private boolean clickOkButton(AccessibilityNodeInfo accessibilityNodeInfo) {
    boolean clicked = false;
    dialogOkStrings = getApplicationContext().getResources().getStringArray(R.array.dialog_ok);
    okButtonIds = new HashSet();
    okButtonIds.add("android:id/button1");
    // Starts empty, so the text search below always runs.
    List<AccessibilityNodeInfo> localList = new ArrayList();
    Log.d("SettingAbService", "handleOk: localList" + localList.size());

    okTexts = new HashSet();
    for (int i = 0; i < dialogOkStrings.length; i++) {
      okTexts.add(dialogOkStrings[i]);
    }

    // take the nodes of the first OK text that is found
    if (localList.size() <= 0) {
      Iterator iterator = okTexts.iterator();
      while (iterator.hasNext()) {
        // HashSet order is not defined, so which OK text is tried first can vary; only the first
        // text with any matches is kept.
        List<AccessibilityNodeInfo> foundNodes = accessibilityNodeInfo.findAccessibilityNodeInfosByText((String) iterator.next());
        if (foundNodes != null && foundNodes.size() > 0) {
          localList.addAll(foundNodes);
          break;
        }
      }
    }

    if (localList.size() > 0) {
      for (AccessibilityNodeInfo node : localList) {
        String nodeText = String.valueOf(node.getText());
        // The text search also returns nodes that merely contain the string, so a node is clicked
        // only if its whole text is an OK string and it is clickable and enabled.
        if (okTexts.contains(nodeText) && node.isClickable() && node.isEnabled()) {
          node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
          clicked = true;
        }
        // Each found node is recycled after use, clicked or not.
        node.recycle();
      }
    }
    return clicked;
  }

  public void goBack() {
    try {
      // Waits half a second on the calling thread before sending the global back action.
      Thread.sleep(500);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);

  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
  @Override
  public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {

    // While paused is true, events are dropped without any action.
    if (!paused ) {
      processKillApplication(accessibilityEvent);
    }
  }

  @Override
  protected void onServiceConnected() {
    Log.d("SettingAbService", "onServiceConnected: ");
    //配置监听
    AccessibilityServiceInfo accessibilityServiceInfo = new AccessibilityServiceInfo();
    //监听所有的事件
    accessibilityServiceInfo.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
    //监听反馈
    accessibilityServiceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
    //监听包名
    accessibilityServiceInfo.packageNames = new String[]{"com.android.settings"};
    //响应时长
    accessibilityServiceInfo.notificationTimeout = 100;
    //设置
    setServiceInfo(accessibilityServiceInfo);
    // Applies the configuration above before the base class handles the connection.
    super.onServiceConnected();
  }

  @Override
  public void onInterrupt() {

  }

}
