/*
 * Fills a RecyclerView with apps, each row showing the app's icon, its name and a star that marks
 * whether the app is on the white list. Tapping the star flips the app's isWhiteListed flag in the
 * list this adapter shares with its caller and redraws every row. It then adds the package to, or
 * removes it from, WhiteListManager, which stores the set. The list is kept by reference, so the
 * flags are changed in place and the caller sees them.
 */
package tech.renmeto.battery.cleannotification;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tech.renmeto.battery.R;
import tech.renmeto.battery.util.SystemUtils;

public class AppSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AppInfo> apps;
    private Context context;
    private final WhiteListManager whiteList;

    public AppSettingsAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
        // The first getInstance call builds the shared manager; any later call returns that
        // instance whatever context it is given.
        whiteList = WhiteListManager.getInstance(context.getApplicationContext());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        appViewHolder.iconView.setImageDrawable(SystemUtils.getAppIcon(apps.get(position).packageName));
        appViewHolder.nameView.setText(apps.get(position).appName);
        if (!apps.get(position).isWhiteListed) {
            appViewHolder.switchView.setImageResource(R.drawable.notification_settings_star_off);
        } else {
            appViewHolder.switchView.setImageResource(R.drawable.notification_settings_star_on);
        }
        // The click handler captures the position from bind time. notifyDataSetChanged rebinds
        // every row, so each handler is replaced by one that holds the current position.
        appViewHolder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the rebind, so the redrawn star shows the new state.
                // The branch below reads the flipped value: true adds the package and false
                // removes it.
                apps.get(position).isWhiteListed = !apps.get(position).isWhiteListed;
                AppSettingsAdapter.this.notifyDataSetChanged();
                if (apps.get(position).isWhiteListed) {
                    whiteList.addToWhiteList(context, apps.get(position).packageName);
                } else {
                    whiteList.removeFromWhiteList(context, apps.get(position).packageName);

                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View appView = LayoutInflater.from(context).inflate(R.layout.nf_settings_item_layout, parent, false);
        return new AppViewHolder(appView);
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView switchView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            switchView = (ImageView) itemView.findViewById(R.id.app_switch);
        }
    }
}
