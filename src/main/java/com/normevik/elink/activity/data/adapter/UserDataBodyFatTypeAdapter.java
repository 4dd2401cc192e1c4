/*
 * Shows one chip per entry of the name array, with the icon at the same index of the body-fat type
 * resource array, and highlights the chip at selectedPosition. Each bind first resets the chip to
 * its plain look, then applies either the selected style (tinted arrow, tinted background, white
 * icon) or the gray unselected style. A click stores the position, reports it to the listener and
 * rebinds every item, so the old chip loses its highlight and the new one gains it.
 */
package com.normevik.elink.activity.data.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Adapter.ViewHolder;

import com.normevik.elink.R;
import com.normevik.modulebase.utils.ChangeIconColorUtil;

/**
 * Chip row of body-fat types. The selected position starts at 0, so the first chip
 * is highlighted before any click.
 */
public class UserDataBodyFatTypeAdapter extends RecyclerView.Adapter<ViewHolder> {

    private Context context;
    private int selectedPosition=0;
    private int textColor;
    private TypedArray typedArray;
    private String[] namelist;
    private OnItemClickListener onItemClickListener;
    public UserDataBodyFatTypeAdapter(Context context, String[] namelist) {
        this.context = context;
        // Resolved once and used to tint every part of the selected chip: arrow, background circle
        // and text.
        textColor=context.getResources().getColor(R.color.theme_green);
        // Indexed by the same position as namelist, so each name's icon is the entry at its index.
        typedArray = context.getResources().obtainTypedArray(R.array.Userdata_bodyfat_type);
        this.namelist = namelist;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_history_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.getImageView(R.id.adapter_history_iv).setImageResource(typedArray.getResourceId(position,-1));
        // Holders are recycled, so the text colour is reset here; otherwise a chip that was once
        // selected would keep the highlight colour.
        holder.getTextView(R.id.adapter_history_tv).setTextColor(context.getResources().getColor(R.color.font_2));
        holder.setText(R.id.adapter_history_tv, namelist[position]);
        // Names longer than 15 characters after trimming get 9sp text and the rest 11sp; a
        // 16-character name gets 9, a 15-character name gets 11.
        if(namelist[position].trim().length()>15){
            holder.getTextView(R.id.adapter_history_tv).setTextSize(9);
        }else {
            holder.getTextView(R.id.adapter_history_tv).setTextSize(11);
        }
        // setOnItemClickListener must be called before the first click, because this handler calls
        // the listener with no null check.
        holder.getView(R.id.adapter_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                onItemClickListener.onItemClick(position);
                // A full rebind is needed because the previously selected chip also has to be
                // redrawn without its highlight.
                notifyDataSetChanged();
            }
        });
        if (position==selectedPosition){
            holder.getImageView(R.id.adapter_history_instruction).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.adapter_history_instruction).setImageDrawable(ChangeIconColorUtil.getTintDrawable(context,R.mipmap.history_arrow_down_ic,textColor));
            holder.getView(R.id.adapter_history_ll).setBackground(ChangeIconColorUtil.getTintDrawable(context,R.drawable.cir_green,textColor));
            holder.getTextView(R.id.adapter_history_tv).setTextColor(textColor);
            // Removes the gray circle behind the icon and redraws the icon tinted white, so it
            // shows against the tinted chip background.
            holder.getImageView(R.id.adapter_history_iv).setBackgroundResource(0);
            holder.getImageView(R.id.adapter_history_iv).setImageDrawable(
                    ChangeIconColorUtil.getTintDrawable(context,typedArray.getResourceId(position,-1), ContextCompat.getColor(context,R.color.white)));
        }else {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so unselected
            // chips are laid out the same as the selected one.
            holder.getImageView(R.id.adapter_history_instruction).setVisibility(View.INVISIBLE);
            holder.getImageView(R.id.adapter_history_iv).setBackgroundResource(R.drawable.cir_gray);
            holder.getView(R.id.adapter_history_ll).setBackgroundResource(0);
        }
    }

    @Override
    public int getItemCount() {
        // A null name array gives an empty list.
        return namelist == null ? 0 : namelist.length;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
