/*
 * Lists ChatProto.QuestionItem entries as tappable text rows and reports taps by position. Binding
 * writes each row's position into its view id and attaches one shared click listener. That
 * listener reads the id back and passes it to the OnItemClickListener given at construction.
 */
package com.alderio.xiaotianmi.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alderio.xiaotianmi.R;
import com.chat.proto.model.ChatProto;

import java.util.ArrayList;
import java.util.List;

public class RealGameQuestionItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Replaced in the constructor by the list passed in, which is kept as is. A null list shows
     * zero rows.
     */
    private List<ChatProto.QuestionItem> questions = new ArrayList<>();

    public RealGameQuestionItemAdapter(Context context, List<ChatProto.QuestionItem> items, final OnItemClickListener listener) {
        this.context = context;
        this.questions = items;

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener turns every click into a no-op.
                if (listener != null) {
                    listener.onItemClick(v.getId());
                }
            }
        };

    }

    /**
     * Receives the 0-based index of the tapped row in the question list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    @Override
    public int getItemCount() {
        return getQuestionCount();
    }

    public int getQuestionCount() {
        return questions != null ? questions.size() : 0;
    }

    @NonNull
    public ListViewHolder createListViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_real_game_question, parent, false);
        return new ListViewHolder(view);
    }

    public void bindListViewHolder(@NonNull ListViewHolder holder, int position) {
        // Set on every bind because a recycled holder moves to a new position.
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(clickListener);
        ChatProto.QuestionItem question = questions.get(position);
        // Only the question text is shown; the other fields of the item are not used here.
        holder.content.setText(question.getQuestion());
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

        @BindView(R.id.item_real_game_text)
        TextView content;


        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
