/*
 * A screen that lists child screens in a grid. onCreate sets up the screen, then gives the
 * recycler a ColumnGridLayoutManager seeded with the dashboard column count and an adapter over
 * getActivityClasses(). Each entry is resolved to a component in this package and shows that
 * activity's manifest label, or the raw class name when the manifest lacks it. A tap starts the
 * screen through ActivityStarter, so an interstitial may come first.
 */
package com.mivorio.dev704511.app896898;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen whose content is a grid of the screens named by getActivityClasses(), each labelled
 * with its manifest label. Tapping an entry starts that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupScreen must run before findViewById, because setupScreen is what sets the content
        // view.
        setupScreen();
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, getResources().getInteger(R.integer.dashboard_columns)));
        recycler.setAdapter(new ScreenAdapter());
    }

    @Override
    protected void setActivityContentView() {
        setContentView(R.layout.photo_index_main);
    }

    final class ScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The class list is read once, when the adapter is made during onCreate. Later changes to
         * getActivityClasses do not reach it.
         */
        private final String[] classes = getActivityClasses();

        @Override
        public int getItemCount() {
            return classes.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The anonymous holder adds nothing, because the inflated entry view is itself the
            // TextView that gets bound.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_entry, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Entries are class names relative to the package.
            final ComponentName screen = new ComponentName(getPackageName(), getPackageName() + "." + classes[position]);
            // loadLabel falls back to the application's label when the activity declares none.
            try {
                ((TextView) holder.itemView).setText(getPackageManager().getActivityInfo(screen, 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                ((TextView) holder.itemView).setText(classes[position]);
            }
            // A new listener on every bind replaces the old one, so a recycled view always opens
            // the entry it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityStarter.start(MivorioRecyclerActivity.this, new Intent().setComponent(screen));
                }
            });
        }
    }
}
