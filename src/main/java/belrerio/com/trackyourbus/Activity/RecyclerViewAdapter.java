/*
 * Binds each AllUserBean in the list given to the constructor to an inflated driver_row layout. It
 * reads name and mobile from the Driver nested under driver_id. The list is held by reference, so
 * after the list changes the adapter needs a notify call before rows redraw.
 */
package belrerio.com.trackyourbus.Activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import belrerio.com.trackyourbus.Models.AllUserBean;
import belrerio.com.trackyourbus.R;

/** One row a driver: its name and mobile. */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    List<AllUserBean> allUserBeen;

    public RecyclerViewAdapter(List<AllUserBean> allUserBeen) {
        this.allUserBeen = allUserBeen;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The object under driver_id is the driver record itself, not a number.
        AllUserBean.Driver driver = allUserBeen.get(position).getDriver_id();
        holder.tvDriverName.setText(driver.getName());
        holder.tvDriverMobile.setText(driver.getMobile());
    }

    @Override
    public int getItemCount() {
        return allUserBeen.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDriverName, tvDriverMobile;

        ViewHolder(View itemView) {
            // Views are looked up once per inflated row and then reused each time the row is bound
            // again.
            super(itemView);
            tvDriverName = itemView.findViewById(R.id.tvDriverName);
            tvDriverMobile = itemView.findViewById(R.id.tvDriverMobile);
        }
    }
}
