/*
 * Shows the details of one evaluation as an accordion list in a RecyclerView: one header row per
 * section (consecutive details sharing an initial), with the question rows of the expanded section
 * only. setItems loads the details, and setItemsShown rebuilds mDetailsShown, the flat row list
 * every adapter method reads, whenever a header is tapped. In the environment format the expanded
 * section also gets a photo row and an observation row. Choosing an answer in the option dialog
 * recomputes that section's score on the shared ColpaEvaluation and reports to the
 * OnDetailInteractionListener.
 */
package pe.jalvezo.poderosa.adapters;

import acs.utils.Acs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.models.CEDetail;
import pe.jalvezo.poderosa.models.ColpaEvaluation;
import pe.jalvezo.poderosa.models.ColpaFormatType;

public class ACEDetails extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setItemsShown stores these as the CEDetail levels, and getItemViewType returns the level
     * directly.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;
    private static final int PHOTO_VIEW_TYPE = 2;
    private static final int OBSERVACION_VIEW_TYPE = 3;

    /**
     * Taken from the evaluation at construction; it picks the answer options, drives the
     * conversions between answer and score, and decides whether photo and observation rows appear.
     */
    private final String mFormat;
    private final String[] mAnswerOptions;

    private Context mContext;
    private ColpaEvaluation mColpaEvaluation;
    private OnDetailInteractionListener mListener;

    /**
     * Sections are found by comparing each initial with the one before it, so details of one
     * section must be adjacent, or that section is split under several headers.
     */
    private List<CEDetail> mEvaluationDetails = new ArrayList<>();
    /**
     * Holds the headers plus the item, photo and observation rows of the expanded section; it is
     * null until the first setItems, and getItemCount then reports 0.
     */
    private List<CEDetail> mDetailsShown;

    /**
     * An empty value means every section is collapsed.
     */
    private String mInitialShown = "";
    /**
     * Set to the number of headers by the last rebuild; it is passed to onScoreUpdated and used as
     * a divisor in the non-environment score formula.
     */
    private int mCountSections;

    /**
     * Environment-format evaluations (compared ignoring case) use their own answer list, and every
     * other format uses ANSWER_OPTIONS. The listener is required because setItemsShown calls it on
     * every rebuild.
     */
    public ACEDetails(Context context, ColpaEvaluation colpaEvaluation, @NonNull OnDetailInteractionListener listener) {
        this.mContext = context;
        this.mColpaEvaluation = colpaEvaluation;

        mFormat = mColpaEvaluation.format_type;
        if(ColpaFormatType.ENVIRONMENT_FORMAT_TYPE.equalsIgnoreCase(mFormat)) {
            mAnswerOptions = ColpaFormatType.ENVIRONMENT_ANSWER_OPTIONS;
        } else {
            mAnswerOptions = ColpaFormatType.ANSWER_OPTIONS;
        }

        this.mListener = listener;
    }

    /**
     * The list is stored without copying and its items are changed in place; every section starts
     * collapsed.
     */
    public void setItems(List<CEDetail> evaluationDetails) {
        this.mEvaluationDetails = evaluationDetails;
        mInitialShown = "";
        setItemsShown(mInitialShown);
    }

    /**
     * Walks the details once; at each change of initial it first closes the previous section
     * (adding photo and observation rows if that section is the expanded one in environment
     * format), then adds a new header. Example with initials A, A, B, B expanded, environment
     * format: header A, header B, item B, then photo B and observation B after the loop.
     */
    private void setItemsShown(String initialShown) {
        mDetailsShown = new ArrayList<>();
        mCountSections = 0;

        String currentInitial = "";
        CEDetail detail;
        if(mEvaluationDetails != null) {
            for (CEDetail ceDetail : mEvaluationDetails) {
                if (!currentInitial.equals(ceDetail.initial)) {
                    if (!TextUtils.isEmpty(initialShown) &&
                            initialShown.equals(currentInitial) && ColpaFormatType.ENVIRONMENT_FORMAT_TYPE.equalsIgnoreCase(mFormat)) {
                        detail = new CEDetail();
                        detail.question = currentInitial;
                        detail.initial = currentInitial;
                        detail.level = PHOTO_VIEW_TYPE;
                        mDetailsShown.add(detail);
                        detail = new CEDetail();
                        detail.question = currentInitial;
                        detail.initial = currentInitial;
                        detail.level = OBSERVACION_VIEW_TYPE;
                        mDetailsShown.add(detail);
                    }
                    currentInitial = ceDetail.initial;
                    detail = new CEDetail();
                    detail.question = currentInitial;
                    detail.initial = currentInitial;
                    detail.level = HEADER_VIEW_TYPE;
                    mDetailsShown.add(detail);
                    mCountSections++;
                }

                // Every detail's answer text is recomputed from its score, including details in
                // collapsed sections.
                ceDetail.answer = CEDetail.getAnswer(ceDetail.score, mFormat);
                // level is overwritten with ITEM_VIEW_TYPE so that getItemViewType can read it.
                if (initialShown.equals(ceDetail.initial)) {
                    ceDetail.level = ITEM_VIEW_TYPE;
                    mDetailsShown.add(ceDetail);
                }
            }

            // The last section has no later change of initial, so its photo and observation rows
            // are added here.
            if (!TextUtils.isEmpty(initialShown) &&
                initialShown.equals(currentInitial) && ColpaFormatType.ENVIRONMENT_FORMAT_TYPE.equalsIgnoreCase(mFormat)) {
                detail = new CEDetail();
                detail.question = currentInitial;
                detail.initial = currentInitial;
                detail.level = PHOTO_VIEW_TYPE;
                mDetailsShown.add(detail);
                detail = new CEDetail();
                detail.question = currentInitial;
                detail.initial = currentInitial;
                detail.level = OBSERVACION_VIEW_TYPE;
                mDetailsShown.add(detail);
            }
        }
        // Reported on every rebuild, including when the details are null and the count stays 0.
        mListener.onScoreUpdated(mCountSections);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The level stored on each shown row doubles as its view type.
        return mDetailsShown.get(position).level;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case HEADER_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colpa_detail_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case ITEM_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colpa_detail, parent, false);
                holder = new ItemViewHolder(view);
                break;
            case PHOTO_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colpa_detail_photo, parent, false);
                holder = new PhotoViewHolder(view);
                break;
            case OBSERVACION_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_colpa_detail_observacion, parent, false);
                holder = new ObservacionViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        CEDetail detail = mDetailsShown.get(position);

        switch (holder.getItemViewType()) {
            case HEADER_VIEW_TYPE:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.txtName.setText(detail.question);
                // The chevron points up for the expanded section and down for the others.
                if(mInitialShown.equals(detail.initial)) {
                    headerHolder.imgHeadIcon.setImageResource(R.drawable.ic_chevron_14_up);
                } else {
                    headerHolder.imgHeadIcon.setImageResource(R.drawable.ic_chevron_14_down);
                }

                // Tapping the expanded header collapses it, and tapping any other header expands
                // that one instead; either way the whole list is rebuilt.
                headerHolder.head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mInitialShown = mInitialShown.equals(detail.initial) ? "" : detail.initial;
                        setItemsShown(mInitialShown);
                    }
                });

                double parcialScore = mColpaEvaluation.getSectionScore(detail.initial);

                // US symbols force a dot as the separator, and the pattern keeps at most one
                // decimal: 66.666 shows as 66.7% and 100.0 as 100%.
                DecimalFormat df = new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US));
                headerHolder.txtParcialScore.setText(String.format(Locale.getDefault(),"%s%%", df.format(parcialScore)));
                break;
            case ITEM_VIEW_TYPE:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.txtName.setText(detail.question);
                itemHolder.txtNum.setText(detail.answer);
                break;
            case PHOTO_VIEW_TYPE:
                PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
                String imageUrl = mColpaEvaluation.getImageUrl(detail.initial);
                Log.i("ACS","adapter details " + detail.initial + " imageUrl: " + imageUrl);
                // With no stored image URL the card shows the camera icon; otherwise Glide loads
                // the URL cropped to a circle.
                if(Acs.isEmpty(imageUrl)) {
                    photoHolder.imgPhoto.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_camera));
                } else {
                    Glide.with(mContext)
                            .load(imageUrl)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(photoHolder.imgPhoto);
                }
                // Only the section's initial is passed on; onImageAttached can refresh this row
                // once an image is stored.
                photoHolder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onPhotoItemClick(detail.initial);
                    }
                });
                break;
            case OBSERVACION_VIEW_TYPE:
                ObservacionViewHolder obsHolder = (ObservacionViewHolder) holder;
                // On Android setText also fires the row's text watcher, which writes the same text
                // back through __observacion.
                obsHolder.observacion.setText(mColpaEvaluation.getObservacion(detail.initial));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDetailsShown == null ? 0 : mDetailsShown.size();
    }

    /**
     * Refreshes only the photo rows (PHOTO_VIEW_TYPE) of the matching section; nothing changes if
     * that section is collapsed.
     */
    public void onImageAttached(String initialAttached) {
        int position = 0;
        for(CEDetail detail : mDetailsShown) {
            if(initialAttached.equalsIgnoreCase(detail.initial) && detail.level == PHOTO_VIEW_TYPE) {
                notifyItemChanged(position);
            }
            position++;
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.head_icon) ImageView imgHeadIcon;
        @BindView(R.id.head) View head;
        @BindView(R.id.name) TextView txtName;
        @BindView(R.id.parcial_score) TextView txtParcialScore;

        public HeaderViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Declared as an inner class so that its handlers can reach the adapter's rows, answer options
     * and evaluation.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card) View card;
        @BindView(R.id.name) TextView txtName;
        @BindView(R.id.num) TextView txtNum;

        public ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @OnClick(R.id.card)
        void onClick() {
            // The detail is looked up by the holder's current adapter position at click time,
            // because a recycled holder may show a different detail.
            final CEDetail detail = mDetailsShown.get(getAdapterPosition());
            AlertDialog dialog = new AlertDialog.Builder(itemView.getContext())
                    .setAdapter(new AColpaAnswers(itemView.getContext(), R.layout.d_ce_options,
                                    mAnswerOptions, mColpaEvaluation.format_type, detail.initial, detail.order_num),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CEDetail detail = mDetailsShown.get(getAdapterPosition());
                            // which is the index of the chosen option, so the answer text comes
                            // straight from mAnswerOptions and the score is derived from that
                            // text.
                            detail.answer = mAnswerOptions[which];
                            detail.score = CEDetail.getScore(detail.answer, mFormat);

                            // The section score is recomputed from all details of the section,
                            // shown or not, skipping those answered NA.
                            int countQuestions = 0;
                            double sumSectionScore = 0d;
                            for(CEDetail ceDetail : mEvaluationDetails) {
                                if(detail.initial.equalsIgnoreCase(ceDetail.initial) &&
                                        !"NA".equalsIgnoreCase(ceDetail.answer)) {
                                    countQuestions++;
                                    sumSectionScore += ceDetail.score;
                                }
                            }
                            // Environment format divides by a maximum of 5 per question: scores 5,
                            // 3 and 4 give 100*12/(5*3) = 80. Otherwise the section count is the
                            // divisor: with 4 sections, scores 1 and 0.5 give 100*1.5/(4*2) =
                            // 18.75. If every answer is NA, the score is 100 in environment format
                            // and 100/mCountSections otherwise, which is 25 for 4 sections.
                            double newSectionScore = 100d;
                            if (ColpaFormatType.ENVIRONMENT_FORMAT_TYPE.equalsIgnoreCase(mFormat)) {
                                if(countQuestions > 0)
                                    newSectionScore = (100d * sumSectionScore) / (5d * countQuestions);
                            } else {
                                if(countQuestions > 0)
                                    newSectionScore = (100d * sumSectionScore) / (mCountSections * countQuestions);
                                else
                                    newSectionScore = 100d / mCountSections;
                            }

                            // Headers read this value back through getSectionScore during the full
                            // refresh that follows.
                            mColpaEvaluation.setSectionScore(detail.initial, newSectionScore);

                            // The full refresh updates the header's partial score; the listener
                            // then hears that a question was answered and gets the section count.
                            notifyDataSetChanged();
                            mListener.onQuestionAnswered();
                            mListener.onScoreUpdated(mCountSections);
                        }
            }).setNegativeButton(R.string.cancel, null)
                    .create();
            dialog.getListView().setDivider(new ColorDrawable(Color.parseColor("#CCCCCC")));
            dialog.getListView().setDividerHeight(1);
            dialog.getListView().setPadding(20, 0, 20, 0);
            dialog.show();
        }
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card) CardView card;
        @BindView(R.id.img_photo) ImageView imgPhoto;

        public PhotoViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }


    public class ObservacionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card) CardView card;
        @BindView(R.id.observacion) EditText observacion;

        public ObservacionViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        /**
         * Saves the whole current text as the observation of the row's section on the shared
         * evaluation.
         */
        @OnTextChanged(R.id.observacion)
        void __observacion(CharSequence obsCambiado) {
            CEDetail detail = mDetailsShown.get(getAdapterPosition());
            Log.i("ACS","obsCambiado: initial="+detail.initial+" texto="+obsCambiado);
            mColpaEvaluation.setObservacion(detail.initial, obsCambiado.toString());
        }
    }

    /**
     * onScoreUpdated receives the current section count, not a score.
     */
    public interface OnDetailInteractionListener {
        void onPhotoItemClick(String initial);
        void onQuestionAnswered();
        void onScoreUpdated(int scoreUpdated);
    }
}
