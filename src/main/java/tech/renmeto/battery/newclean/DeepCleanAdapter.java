/*
 * Shows a checkable list of ProcessInfo entries in a RecyclerView, one row per entry with app icon
 * and name, and uses each entry's visible flag as its checked state. Tapping either the row's
 * ripple area or its checkbox flips that flag, rebinds every row, and reports through Callback
 * both the single change and whether any entry is still checked. Rows can be appended one at a
 * time or removed all at once. The list passed to the constructor is kept as is, so changes made
 * to it elsewhere show up here.
 */
package tech.renmeto.battery.newclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tech.renmeto.battery.R;
import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.cooler.listener.OnSingleClickListener;
import tech.renmeto.battery.util.SystemUtils;
import tech.renmeto.battery.view.BatteryRippleLayout;

public class DeepCleanAdapter extends RecyclerView.Adapter {
  private List<ProcessInfo> items;
  private Context context;
  private String tag = "DeepCleanAdapter";
  /**
   * Row clicks skip onItemChecked when this is null.
   */
  private Callback callback;

  public DeepCleanAdapter(List<ProcessInfo> apps, Context context, Callback callback) {
    this.items = apps == null ? new ArrayList<ProcessInfo>() : apps;
    this.context = context;
    this.callback = callback;
  }

  /**
   * Reports true when at least one entry has visible set; the loop checks every entry without
   * stopping early.
   */
  private void notifySelectionChanged() {
    boolean hasSelected = false;
    for(int i = 0; i < items.size() ; i++){
      if(items.get(i).visible){
        hasSelected = true;

      }
    }
    callback.onSelectionChanged(hasSelected);

  }

  public static class ItemViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView name;
    CheckBox checkBox;
    private BatteryRippleLayout ripple ;
    public ItemViewHolder(View v) {
      super(v);
      this.icon = (ImageView) v.findViewById(R.id.image);
      this.name = (TextView) v.findViewById(R.id.name);
      this.checkBox = (CheckBox)v.findViewById(R.id.cpu_checkbox);
      this.ripple =  (BatteryRippleLayout) v.findViewById(R.id.ripple);
    }
  }

  public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.deep_clean_item_layout, parent, false);

    return new ItemViewHolder(v);
  }

  public void clearItems() {
    int itemCount = items.size();
    Log.d(tag,"clearApplications: "+items.size());
    if (itemCount <= 0) {
      return;
    }

    // Removing index 0 itemCount times empties the list, then one range notification covers all
    // removed rows.
    for (int i = 0; i < itemCount; i++) {
      items.remove(0);
    }

    notifyItemRangeRemoved(0, itemCount);
  }

  public void addItem(ProcessInfo appInfo) {
    if (appInfo == null) {
      return;
    }

    if (items == null) {
      items = new ArrayList<ProcessInfo>();
    }
    items.add(appInfo);
    // The new entry sits at the end, so its position is size - 1.
    notifyItemInserted(items.size() - 1);
  }

  public void bindItem(final ItemViewHolder holder, final int position) {
    final ProcessInfo info = items.get(position);
    if (info == null) {
      return;
    }

    holder.icon.setImageDrawable(SystemUtils.getAppIcon(info.packageName));
    holder.name.setText(info.appName);
    holder.itemView.setTag(position);

    // Holders are reused for other rows, so both checked and unchecked must be set each time.
    if (info.visible) {
      holder.checkBox.setChecked(true);
    } else {
      holder.checkBox.setChecked(false);
    }

    // info and position are captured at bind time; notifyDataSetChanged rebinds every row, which
    // replaces these listeners with fresh ones.
    holder.ripple.setOnClickListener(new OnSingleClickListener() {
      @Override
      protected void onSingleClick(View v) {

        if (info.visible) {
          info.visible = false;
        } else {
          info.visible = true;
        }
        // Rebinds every row so the checkbox reflects the flipped flag before listeners are told.
        notifyDataSetChanged();
        if (callback != null) {
          callback.onItemChecked(position, info.visible);
        }
        notifySelectionChanged();

      }
    });

    // Same toggle as the row click, so tapping the checkbox itself behaves identically.
    holder.checkBox.setOnClickListener(new OnSingleClickListener() {
      @Override
      protected void onSingleClick(View v) {
        if (info.visible) {
          info.visible = false;
        } else {
          info.visible = true;
        }
        notifyDataSetChanged();
        if (callback != null) {
          callback.onItemChecked(position, info.visible);
        }
        notifySelectionChanged();
        
      }
    });

  }

  @Override
  public int getItemCount() {
    // Treats a null list as empty.
    return items == null ? 0 : items.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // The cast holds because onCreateViewHolder only builds ItemViewHolder instances.
    bindItem((ItemViewHolder) viewHolder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return createItemViewHolder(viewGroup, viewType);
  }

  /**
   * onItemChecked gets one row's new state; onSelectionChanged tells whether any row is still
   * checked.
   */
  public interface Callback {
    void onItemChecked(final int position, boolean checked);

    void onSelectionChanged(boolean hasSelected);
  }

}
