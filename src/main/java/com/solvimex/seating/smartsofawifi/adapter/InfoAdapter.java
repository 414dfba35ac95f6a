/*
 * Builds the rows of a title and detail list from InfoItemModel entries. Each row shows a title, a
 * detail text, and an arrow that appears only for editable entries. Rows are recycled through a
 * ViewHolder kept in the row's tag. setDatas replaces the backing list without asking for a
 * redraw, so the new entries show on the next refresh.
 */
package com.solvimex.seating.smartsofawifi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.InfoItemModel;

import java.util.List;

public class InfoAdapter extends BaseAdapter {
    private List<InfoItemModel> datas;
    private Context mContext;
    private int selectedPosition = 0;

    public InfoAdapter(Context context, List<InfoItemModel> infoDatas) {
        this.datas = infoDatas;
        this.mContext = context;
    }

    public void setDatas(List<InfoItemModel> datas) {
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
            // The row is inflated without a parent, so no layout params come from the XML root.
            // They are set here by hand: full width, and the height from the dimension resource
            // truncated to whole pixels.
            convertView = View.inflate(mContext, R.layout.info_list_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.info_list_item_height)));
            viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.info_list_item_title);
            viewHolder.detail = convertView.findViewById(R.id.info_list_item_detail);
            viewHolder.arrow = convertView.findViewById(R.id.info_list_item_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InfoItemModel model = datas.get(position);
        viewHolder.title.setText(model.getTitle());
        viewHolder.detail.setText(model.getDetail());
        // The arrow is set in both branches because a recycled row may show the other state.
        // INVISIBLE keeps the arrow's space, so title and detail keep their positions either way.
        if (model.isCanEdit()) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView detail;
        ImageView arrow;
    }
}
