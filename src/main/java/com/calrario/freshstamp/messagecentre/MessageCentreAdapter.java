/*
 * Supplies the rows of the message-centre list, one for each Geowave campaign in the list passed
 * to the constructor. getView reuses a recycled row when one is given. The row's child views are
 * kept in a ViewHolder stored as its tag, so they are looked up once per inflated row. It then
 * fills the globe icon, message and date from the campaign at that position.
 */
package com.calrario.freshstamp.messagecentre;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrario.freshstamp.R;
import com.calrario.geowavesdk.Geowave;

import java.text.SimpleDateFormat;
import java.util.List;

class MessageCentreAdapter extends BaseAdapter {

    private class ViewHolder {
        ImageView imgURL;
        TextView firstRow;
        TextView secondRow;
    }

    private final Context context;
    private final List<Geowave.MessageCentre.Campaign> messageCentreRowItems;

    public MessageCentreAdapter(Context context, List<Geowave.MessageCentre.Campaign> items) {
        this.context = context;
        this.messageCentreRowItems = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With no recycled row a new one is inflated and given a holder; otherwise the holder
        // saved by this branch is read back from the tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.two_row_text_items, null);

            holder = new ViewHolder();
            holder.imgURL = (ImageView) convertView.findViewById(R.id.imgViewURL);
            holder.firstRow = (TextView) convertView.findViewById(R.id.firstRow);
            holder.secondRow = (TextView) convertView.findViewById(R.id.secondRow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Geowave.MessageCentre.Campaign messageCentreRowItem = (Geowave.MessageCentre.Campaign)getItem(position);

        holder.imgURL.setBackgroundResource(R.drawable.globe);
        // The globe shows only for campaigns with a non-empty URL; INVISIBLE rather than GONE
        // keeps its space in the row.
        if(!messageCentreRowItem.getUrl().isEmpty()){ holder.imgURL.setVisibility(View.VISIBLE); }
        else{holder.imgURL.setVisibility(View.INVISIBLE);}

        holder.firstRow.setText(messageCentreRowItem.getMessage());

        if(!messageCentreRowItem.isOpen())
        {
            holder.firstRow.setTextColor(ContextCompat.getColor(context, R.color.interface_text_color));
        }
        else
        {
            holder.firstRow.setTextColor(ContextCompat.getColor(context, R.color.interface_text_color));
        }

        // Two-digit day and month, four-digit year and 24-hour hours and minutes, using the
        // device's default locale and time zone.
        holder.secondRow.setText(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(messageCentreRowItem.getDate()));

        return convertView;
    }

    @Override
    public int getCount() {
        return messageCentreRowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return messageCentreRowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the first position holding an element equal to this one, which is the position
        // itself unless an earlier element is equal.
        return messageCentreRowItems.indexOf(getItem(position));
    }

    public interface OnItemClickListener {
    }
}
