/*
 * Supplies the rows of a device list. Each row shows a device's name, an icon chosen by its sofa
 * type, an offline marker, and a highlight for one selected row. The list is held by reference and
 * can be swapped through setDatas, and the highlighted index is set through setSelectedPosition.
 * Neither method asks the list to redraw, so both take effect on the next getView call. getView
 * reuses recycled rows through a ViewHolder kept as the row's tag, and it sets each visual
 * property in both branches of every choice.
 */
package com.solvimex.seating.smartsofawifi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;

import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; a null list gives a count of zero.
     */
    private List<OREDeviceModel> datas;
    private Context mContext;
    /**
     * Index of the highlighted row, starting at the first row. It is not checked against the list
     * size.
     */
    private int selectedPosition = 0;

    public DeviceAdapter(Context context, List<OREDeviceModel> datas) {
        this.datas = datas;
        this.mContext = context;
    }

    public void setDatas(List<OREDeviceModel> datas) {
        this.datas = datas;
    }

    /**
     * Only stores the index. The highlight moves when the list next calls getView, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas == null ? null : datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a row only while the list order stays the
        // same.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled one is offered. Its child views are looked up
        // once and cached in the tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.devie_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.devName = convertView.findViewById(R.id.device_item_device_name);
            viewHolder.deviceStatus = convertView.findViewById(R.id.device_item_text_status);
            viewHolder.selectView = convertView.findViewById(R.id.device_item_select);
            viewHolder.deviceImage = convertView.findViewById(R.id.device_item_device);
            viewHolder.line = convertView.findViewById(R.id.device_item_line2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OREDeviceModel model = datas.get(position);
        // A null name shows the fallback text instead of an empty row.
        viewHolder.devName.setText(model.getName() == null ? "Unnamed" : model.getName());

        // Any type other than the three listed falls back to the single-seat image.
        switch (model.getDeviceType()) {
            case OREDeviceModel.SOFA_TYPE_SINGLE:
                viewHolder.deviceImage.setBackgroundResource(R.drawable.base_btn_single_normal);
                break;
            case OREDeviceModel.SOFA_TYPE_LOVESEAT:
                viewHolder.deviceImage.setBackgroundResource(R.drawable.base_btn_twin_normal);
                break;
            case OREDeviceModel.SOFA_TYPE_THREESEAT_NOMID:
                viewHolder.deviceImage.setBackgroundResource(R.drawable.base_btn_sofa_normal);
                break;
            default:
                viewHolder.deviceImage.setBackgroundResource(R.drawable.base_btn_single_normal);
                break;
        }
        // An offline device shows the status label and fades name and icon to half opacity. Online
        // rows reset all three, because a recycled row may still carry the faded state.
        if (!model.isOnline()) {
            viewHolder.deviceStatus.setVisibility(View.VISIBLE);
            viewHolder.deviceImage.setAlpha(0.5f);
            viewHolder.devName.setAlpha(0.5f);
        } else {
            viewHolder.deviceStatus.setVisibility(View.INVISIBLE);
            viewHolder.deviceImage.setAlpha(1f);
            viewHolder.devName.setAlpha(1f);
        }
        // Only the row at selectedPosition gets the highlight colour on its marker and divider.
        // Every other row is reset to white and the plain divider colour.
        if (position == selectedPosition) {
            viewHolder.selectView.setBackgroundColor(0xFF0086FA);
            viewHolder.line.setBackgroundColor(0xFF0086FA);
        } else {
            viewHolder.selectView.setBackgroundColor(Color.WHITE);
            viewHolder.line.setBackgroundColor(0xFF7F848E);
        }
        return convertView;
    }

    /**
     * Caches one row's child views and is stored as that row's tag.
     */
    class ViewHolder {
        TextView devName;
        TextView deviceStatus;
        View selectView;
        ImageView deviceImage;
        View line;
    }
}
