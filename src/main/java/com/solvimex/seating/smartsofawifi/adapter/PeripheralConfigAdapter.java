/*
 * Shows a list of selectable peripherals, where each row has a name, an icon and a check mark. A
 * checked entry shows the mark and the model's selected icon. An unchecked one hides the mark and
 * uses the normal icon. Rows are recycled through a ViewHolder held as the row's tag, and setDatas
 * swaps the backing list for the next redraw.
 */
package com.solvimex.seating.smartsofawifi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.PeripheralConfigItemModel;

import java.util.List;

public class PeripheralConfigAdapter extends BaseAdapter {
    private List<PeripheralConfigItemModel> datas;
    private Context mContext;
    private int selectedPosition = 0;

    public PeripheralConfigAdapter(Context context, List<PeripheralConfigItemModel> datas) {
        this.datas = datas;
        this.mContext = context;
    }

    public void setDatas(List<PeripheralConfigItemModel> datas) {
        this.datas = datas;
    }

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
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.config_peripheral_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iconImageView = convertView.findViewById(R.id.peripheral_config_item_icon);
            viewHolder.name = convertView.findViewById(R.id.peripheral_config_item_name);
            viewHolder.checkImageView = convertView.findViewById(R.id.peripheral_config_item_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The check state is read from the model on every bind. To change a selection, update the
        // model and refresh the list.
        PeripheralConfigItemModel model = datas.get(position);
        viewHolder.name.setText(model.getName());
        // Both branches set the mark and the icon, since a recycled row may still show the
        // previous entry's state.
        if (model.isChecked()) {
            viewHolder.checkImageView.setVisibility(View.VISIBLE);
            viewHolder.iconImageView.setBackground(model.getSelectIcon());
        } else {
            viewHolder.checkImageView.setVisibility(View.INVISIBLE);
            viewHolder.iconImageView.setBackground(model.getIcon());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iconImageView;
        TextView name;
        ImageView checkImageView;
    }
}
