/*
 * List adapter that shows each ScanResult's phone number and location, from getTel and getGsd, in
 * the camera_call layout, reusing rows through BaseViewHolder.
 */
package com.velvafen.bohaowang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvafen.bohaowang.R;
import com.velvafen.bohaowang.entity.ScanResult;

import java.util.List;

public class ScanResultsAdapter extends ListviewitemAdapter<ScanResult> {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Rows are read from this list by position in getView.
     */
    public List<ScanResult> resultList = null;

    public ScanResultsAdapter(Context _context, List<ScanResult> results) {
        super(results, _context);
        context = _context;
        resultList = results;
        setmInflater(LayoutInflater.from(context));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder viewHolder = BaseViewHolder.get(context, convertView, parent, R.layout.camera_call, position);
        TextView contact_list_tel = viewHolder.getView(R.id.num);
        TextView contact_list_gsd = viewHolder.getView(R.id.gsd);
        // Both fields are set on every call, which overwrites whatever a recycled row still
        // showed.
        contact_list_tel.setText(resultList.get(position).getTel());
        contact_list_gsd.setText(resultList.get(position).getGsd());
        return viewHolder.getConvertView();
    }

    public LayoutInflater getmInflater() {
        return mInflater;
    }

    public void setmInflater(LayoutInflater mInflater) {
        this.mInflater = mInflater;
    }
}
