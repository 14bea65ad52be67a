/*
 * Shows a list of answer strings as rows for one question. The constructor turns the 1-based
 * correct answer and the given answer into 0-based row positions. When an answer was already
 * given, or the answer is to be shown, binding attaches no click listener. Otherwise a click
 * stores that row's position as selectedPosition and redraws all rows, and the caller reads the
 * choice back through getSelectedPosition.
 */
package com.alderio.xiaotianmi.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderio.xiaotianmi.R;

import java.util.ArrayList;

public class RealGameItemAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private View.OnClickListener clickListener;
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Row whose image is drawn selected; -1 means none.
     */
    private int selectedPosition = -1;
    /**
     * Row that shows the marker text; -1 means none.
     */
    private int surePosition = -1;
    boolean locked;
    boolean showAnswer;

    public RealGameItemAdapter(Activity activity, int answer, int answered, boolean sureAnswer) {
        this.activity = activity;
        // Both inputs are 1-based, and 0 maps to -1, which matches no row. For example, answer 2
        // marks row 1, and answered 0 leaves nothing selected.
        this.surePosition = answer - 1;
        this.selectedPosition = answered - 1;
        // Any earlier answer locks the choice for the life of this adapter.
        if (answered > 0) {
            this.locked = true;
        }

        this.showAnswer = sureAnswer;

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view id holds the row position written during binding.
                selectedPosition = v.getId();
                notifyDataSetChanged();
            }
        };
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public int getDataCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    public ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_real_answer_list, parent, false);
        return new ListViewHolder(view);
    }

    public void bindListViewHolder(@NonNull ListViewHolder holder, int position) {
        if (!locked && !showAnswer) {
            // The position is stored as the id so the shared listener knows which row was clicked.
            holder.itemView.setId(position);
            holder.itemView.setOnClickListener(clickListener);
        }

        String item = items.get(position);
        holder.content.setText(item);

        // Each bind sets both states explicitly, so a recycled row does not keep another row's
        // selection or marker.
        if (selectedPosition == position) {
            holder.imageView.setSelected(true);
        } else {
            holder.imageView.setSelected(false);
        }

        if (surePosition == position) {
            holder.sureTv.setVisibility(View.VISIBLE);
        } else {
            holder.sureTv.setVisibility(View.GONE);
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindListViewHolder((ListViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createListViewHolder(parent, viewType);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_real_answer_content)
        TextView content;

        @BindView(R.id.item_real_answer_sure)
        TextView sureTv;

        @BindView(R.id.item_real_answer_image)
        ImageView imageView;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setItems(ArrayList<String> items) {
        // Keeps the given list itself, not a copy. A null list makes the adapter report zero rows.
        this.items = items;
        notifyDataSetChanged();
    }


}
