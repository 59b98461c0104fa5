/*
 * Shows the scanned apps as rows whose checkbox image follows each ProcessInfo's checked flag,
 * which a tap flips. setData refills the shared list with every entry checked; removeCheckedItems
 * then takes out one checked row per call, schedules itself on the main-thread handler after
 * REMOVE_DELAY, and once no checked row remains tells the listener the result can open. Rows left
 * unchecked stay in the list.
 */
package tech.renmeto.battery.cooler.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tech.renmeto.battery.R;
import tech.renmeto.battery.process.model.ProcessInfo;
import tech.renmeto.battery.util.SystemUtils;

/**
 * The apps found by the cooler scan, one checkable row each (all checked when handed over).
 * removeCheckedItems takes the checked rows out one after another, then reports the result.
 */
public class CoolerAdapter extends RecyclerView.Adapter<CoolerAdapter.ViewHolder> {

    public interface CoolerScanListener {
        void onCoolResultOpened();
    }

    /**
     * Gap between two row removals, in ms.
     */
    private static final long REMOVE_DELAY = 150;

    /**
     * The caller's list, emptied and refilled in place by setData rather than replaced.
     */
    private final List<ProcessInfo> data;
    private final Context context;
    private final CoolerScanListener listener;
    /**
     * Bound to the main looper, so the delayed removals run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CoolerAdapter(List<ProcessInfo> data, Context context, CoolerScanListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<ProcessInfo> list) {
        data.clear();
        for (ProcessInfo info : list) {
            info.checked = true;
            data.add(info);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the last checked row, and the next one after REMOVE_DELAY, until none is left;
     * then calls onCoolResultOpened.
     */
    public void removeCheckedItems() {
        // Example: A checked, B unchecked, C checked. The first call removes C, the next removes
        // A, and the third finds only B and calls the listener REMOVE_DELAY after the last
        // removal; with nothing checked it is called at once.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).checked) {
                data.remove(i);
                // Announcing a single removal lets the item animator animate that one row.
                notifyItemRemoved(i);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeCheckedItems();
                    }
                }, REMOVE_DELAY);
                return;
            }
        }
        listener.onCoolResultOpened();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cooler_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ProcessInfo info = data.get(position);
        holder.name.setText(info.appName);
        // The process name of an app's main process is its package name.
        holder.icon.setImageDrawable(SystemUtils.getAppIcon(info.processName.split(":")[0]));
        holder.check.setImageResource(info.checked ? R.drawable.ic_cb_on : R.drawable.ic_cb_off);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the model and the image directly, with no adapter notification.
                info.checked = !info.checked;
                holder.check.setImageResource(info.checked ? R.drawable.ic_cb_on : R.drawable.ic_cb_off);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
            check = (ImageView) itemView.findViewById(R.id.app_check);
        }
    }
}
