/*
 * Shows a title row followed by a single-choice list of security questions, each with a checkbox.
 * Tapping a question makes it the only selected one, redraws the list and reports the row position
 * to the listener given to setOnItemClickListener. Selection lives in the QuestionInfo objects of
 * the public questions list, so callers read the choice from there.
 */
package com.nearme.wallet.bank.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.domain.rsp.ProblemNoAndProblemVo;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SecretQuestionAdapter extends RecyclerView.Adapter{

    /**
     * Row n shows questions.get(n) and the row count equals the list size; index 0 lies under the
     * title row and is never shown as a question.
     */
    public List<QuestionInfo> questions = new ArrayList<>();
    private OnItemClickListener listener;

    private Context context;

    public SecretQuestionAdapter(Context context){
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // TITLE comes only from position 0, per getItemViewType; every other type gets a question
        // row.
        if (viewType == TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_title, parent, false);
            return new TitleViewHolder(view);
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            return new QuestionViewHolder(inflater.inflate(R.layout.item_secret_question, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Position 0 is bound as the title, using the bank module's resources, and returns before
        // the question code, which casts the holder to QuestionViewHolder.
        if (position == 0) {
            if (holder instanceof TitleViewHolder) {
                ((TitleViewHolder) holder).titleView.setText(com.nearme.wallet.bank.R.string.secret_select_question);
            }
            return;
        }
        final QuestionInfo info = this.questions.get(position);

        QuestionViewHolder model = (QuestionViewHolder) holder;
        model.problemView.setText(info.getProblem());
        // The checkbox only mirrors the stored flag; taps go to the whole row's listener below.
        model.checkBox.setChecked(info.isSelected());
        // A tap on an already selected question only reports it again. Otherwise all flags are
        // cleared, this one is set, the list redraws so only this checkbox shows checked, and then
        // the listener is told. The listener is called without a null check, so
        // setOnItemClickListener has to run before rows can be tapped.
        model.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                LogUtil.i("click " + position + " item");
                QuestionInfo info = questions.get(position);
                if (info.isSelected()) {
                    listener.onItemClick(position);
                } else {
                    for (QuestionInfo temp : questions) {
                        temp.setSelected(false);
                    }
                    questions.get(position).setSelected(true);
                    notifyDataSetChanged();
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.listener = onItemClickListener;
    }

    static final class QuestionViewHolder extends RecyclerView.ViewHolder {

        private TextView problemView;
        private AppCompatCheckBox checkBox;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            problemView = itemView.findViewById(R.id.question_tv);
            checkBox = itemView.findViewById(R.id.question_cb);

        }


    }

    static final class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;


        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.nearme.wallet.bank.R.id.tvTitle);
        }


    }

    /**
     * Serializable holder for one question: id and text copied from the ProblemNoAndProblemVo,
     * plus a selection flag that starts false.
     */
    public static class QuestionInfo implements Serializable{

        private String problemId;

        private String problem;

        private boolean selected;

        public QuestionInfo(ProblemNoAndProblemVo questionVo) {
            this.problemId = questionVo.getProblemId();
            this.problem = questionVo.getProblem();
            this.selected = false;
        }

        public String getProblemId() {
            return problemId;
        }

        public String getProblem() {
            return problem;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

    }


    /**
     * View type constants; TITLE is returned for position 0 only and QUESTIONS for every other
     * position.
     */
    private static final int TITLE = 1;
    private static final int QUESTIONS = 2;

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TITLE;
        }
        return QUESTIONS;
    }
    /**
     * Receives the adapter position of the tapped row, which is also its index in questions.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
