/*
 * Attaches a click listener to each row's item view on bind, then hands binding to the subclass's
 * onBindItemViewHolder. The listener keeps the position passed at bind time and reads
 * itemClickListener only when clicked, so a listener set after binding is still reached, and a
 * click with none set does nothing.
 */
package com.norvarel.qukan.ui.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter {

    protected Context context;
    protected OnItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context){
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public class AdapterClickListener implements View.OnClickListener{
        /**
         * Fixed when the row is bound; it is not updated if items move without a rebind.
         */
        int position;

        public AdapterClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(itemClickListener == null){
                return;
            }
            itemClickListener.onItemClick(position);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new AdapterClickListener(position));
        onBindItemViewHolder(holder, position);
    }

    protected  abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
