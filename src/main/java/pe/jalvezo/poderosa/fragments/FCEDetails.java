/*
 * Runs one safety evaluation from start to save: it builds or loads the evaluation record, shows a
 * header form (sub-environment, evaluated employee, derived environment data) and a question list,
 * and stores the result. onCreate prepares the shared mEvaluation and the picker lists,
 * onCreateView binds the views and hands the evaluation to the ACEDetails adapter, and the adapter
 * calls back through onScoreUpdated, onQuestionAnswered and onPhotoItemClick. Every edit writes
 * straight into mEvaluation and sets mEvaluationIsChanged, which decides whether leaving asks for
 * confirmation. Saving validates the header, may first collect an action plan, then hands the
 * record to Bridge and swaps the form for a summary with start, end and elapsed time. Photo
 * capture, gallery pick and crop return through onActivityResult, which attaches the image to the
 * question whose initial was remembered when the photo dialog opened.
 */
package pe.jalvezo.poderosa.fragments;

import acs.utils.AcsBox;
import acs.utils.AcsButton;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.tooltip.Tooltip;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import id.zelory.compressor.Compressor;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseFilter;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.adapters.ACEDetails;
import pe.jalvezo.poderosa.controllers.Bridge;
import pe.jalvezo.poderosa.dialogs.DAlert;
import pe.jalvezo.poderosa.dialogs.DCEActionPlan;
import pe.jalvezo.poderosa.dialogs.DCEPhoto;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.models.CEDetail;
import pe.jalvezo.poderosa.models.ColpaCategory;
import pe.jalvezo.poderosa.models.ColpaEnvironment;
import pe.jalvezo.poderosa.models.ColpaEvaluatedEmployee;
import pe.jalvezo.poderosa.models.ColpaEvaluation;
import pe.jalvezo.poderosa.models.ColpaFormatType;
import pe.jalvezo.poderosa.models.ColpaSubEnvironment;
import pe.jalvezo.poderosa.models.Rsp;
import pe.jalvezo.poderosa.receivers.RConnection;
import pe.jalvezo.poderosa.utils.FileUtil;
import pe.jalvezo.poderosa.utils.Nav;
import pe.jalvezo.poderosa.utils.UDate;
import pe.jalvezo.poderosa.utils.Util;

/**
 * Screen for filling in and saving one evaluation; also acts as the adapter's listener, so score,
 * answer and photo events from the question rows arrive here.
 */
public class FCEDetails extends Base implements ACEDetails.OnDetailInteractionListener {

    private static final String ID_ARG = "id_arg";
    private static final String FORMAT_TYPE_ARG = "format_type_arg";
    private static final String IS_NEW_EVALUATION_ARG = "is_new_evaluation_arg";

    /**
     * Builds the fragment with exactly one payload: a new evaluation gets the format type under
     * FORMAT_TYPE_ARG, an existing one gets its id under ID_ARG, and onCreate reads whichever key
     * matches the flag.
     */
    public static Fragment ins(boolean isNewEvaluation, String anArgument) {
        Fragment fragment = new FCEDetails();
        Bundle args = new Bundle();
        args.putBoolean(IS_NEW_EVALUATION_ARG, isNewEvaluation);
        args.putString(isNewEvaluation ? FORMAT_TYPE_ARG : ID_ARG, anArgument);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.box) AcsBox mBox;
    @BindView(R.id.ll_header) LinearLayout llHeader;
    @BindView(R.id.ll_evaluation_form) LinearLayout llEvaluationForm;

    @BindView(R.id.ll_success) LinearLayout llSuccess;

    /* Header */
    @BindView(R.id.ab_title) TextView txtTitle;

    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.sub_environment) TextView _sub_environment;
    @BindView(R.id.environment) TextView _environment;
    @BindView(R.id.spn_evaluated) SearchableSpinner spnEvaluatedEmployee;
    @BindView(R.id.tv_location) TextView tvLocation;
    @BindView(R.id.tv_process) TextView tvProcess;
    @BindView(R.id.tv_sub_process) TextView tvSubProcess;
    @BindView(R.id.tv_start_datetime) TextView tvStartDateTime;

    @BindView(R.id.tv_lbl_action_plan) TextView tvLblActionPlan;
    @BindView(R.id.tv_action_plan) TextView tvActionPlan;
    @BindView(R.id.tv_lbl_programmed_datetime) TextView tvLblProgrammedDatetime;
    @BindView(R.id.tv_programmed_datetime) TextView tvProgrammedDatetime;

    /* Evaluation Form */
    @BindView(R.id.total_score) TextView txtTotalScore;

    @BindView(R.id.rv_evaluation) RecyclerView rvEvaluation;
    @BindView(R.id.cancel) AcsButton mCancel;
    @BindView(R.id.save) AcsButton mSave;

    /* Success View */
    @BindView(R.id.tv_success_start_datetime) TextView tvSuccessStartDatetime;
    @BindView(R.id.tv_success_end_datetime) TextView tvSuccessEndDatetime;
    @BindView(R.id.tv_success_time) TextView tvSuccessTime;

    private List<ColpaSubEnvironment> mSubEnvironments = new ArrayList<>();
    private List<ColpaEvaluatedEmployee> mEvaluatedEmployees = new ArrayList<>();
    /**
     * Request codes for startActivityForResult; the permission code shares the value 1 with camera
     * capture but arrives through onRequestPermissionsResult, a separate callback, so the two do
     * not collide.
     */
    private static final int REQUEST_IMAGE_GALLERY = 2;
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST = 1;
    private ACEDetails mAdapter;
    private ColpaEvaluation mEvaluation;
    private boolean mIsNewEvaluation;
    /**
     * True while the chart screen opened by viewChart is on top, so the next back press pops the
     * chart instead of leaving the evaluation.
     */
    private boolean mShowingChart = false;
    @BindView(R.id.scroll) NestedScrollView mScroll;
    private Handler mHandler = new Handler();
    /**
     * Set by every user edit (sub-environment, employee, answers, attached photos) and read by
     * goBack to decide whether to ask before discarding.
     */
    private boolean mEvaluationIsChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // New evaluations get a temporary "TMP:" id from the current time in millis, are marked as
        // not scheduled with state 1, and use the current time for both datetime and
        // programmed_datetime; existing ones are loaded by id.
        mIsNewEvaluation = b.getBoolean(IS_NEW_EVALUATION_ARG);
        if (mIsNewEvaluation) {
            mEvaluation = new ColpaEvaluation();
            mEvaluation.id = "TMP:" + System.currentTimeMillis();
            mEvaluation.id_user = ctx.usr.id_trab;
            mEvaluation.format_type = b.getString(FORMAT_TYPE_ARG);
            mEvaluation.format_type_obj = ColpaFormatType.getItem(ctx,mEvaluation.format_type);
            mEvaluation.not_scheduled = 1;
            mEvaluation.datetime = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            mEvaluation.programmed_datetime = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            mEvaluation.state = 1;
        } else {
            mEvaluation = ColpaEvaluation.getItem(ctx, b.getString(ID_ARG), false);
        }
        // Marked as unsynced in both branches, so whatever is saved from this screen is picked up
        // by the later RConnection.sincronize call.
        mEvaluation.sync = false;
        // When the evaluation has no answers yet, one blank detail row is created per category of
        // its format type, copying question id, text, initial and order, so the adapter always has
        // the full question set to show.
        if (mEvaluation.detail == null || mEvaluation.detail.isEmpty()) {
            List<CEDetail> items = new ArrayList<>();
            List<ColpaCategory> categories = ColpaCategory.getAllByFormatType(ctx, mEvaluation.format_type);
            for (ColpaCategory category : categories) {
                CEDetail cEDetail = new CEDetail();
                cEDetail.id_evaluation = mEvaluation.id;
                cEDetail.id_question = category.id_question;
                cEDetail.question = category.question;
                cEDetail.initial = category.initial;
                cEDetail.order_num = category.order_num;
                items.add(cEDetail);
            }
            mEvaluation.detail = items;
        }
        mSubEnvironments = ColpaSubEnvironment.getAll(ctx);
        // Index 0 of each list is a placeholder showing the choose hint, so position 0 means
        // nothing has been chosen yet; setupValues relies on this when no employee is stored.
        mSubEnvironments.add(0, new ColpaSubEnvironment("", getString(R.string.lbl_choose_hint)));
        mEvaluatedEmployees = ColpaEvaluatedEmployee.getAll(ctx);
        mEvaluatedEmployees.add(0, new ColpaEvaluatedEmployee("", getString(R.string.lbl_choose_hint)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.f_colpa_evaluation, container, false);
        ButterKnife.bind(this, root);
        // The title uses the format type description only when the lookup found one; otherwise the
        // layout's default title stays.
        if (mEvaluation.format_type_obj != null) {
            txtTitle.setText(getString(R.string.lbl_colpa_evaluation_of, mEvaluation.format_type_obj.description));
        }
        root.findViewById(R.id.ab_back).setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mSave.setOnClickListener(this);
        // Routes the activity's back button to goBack so it follows the same
        // confirm-before-leaving logic as the cancel button; goReturn clears this handler when the
        // screen is left.
        ctx.onBack(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // Fills the header and selects the stored employee before the selection listener is
        // attached below.
        setupValues();

        spnEvaluatedEmployee.setTitle(getString(R.string.lbl_evaluated));
        spnEvaluatedEmployee.setPositiveButton(getString(R.string.cancel));
        spnEvaluatedEmployee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Copies the chosen employee into the evaluation; the description is only
                // overwritten when the chosen entry has a non-null id, otherwise the previous
                // description stays.
                ColpaEvaluatedEmployee cee = (ColpaEvaluatedEmployee) spnEvaluatedEmployee.getSelectedItem();
                mEvaluation.id_employee_evaluated = cee.id_employee;
                if (cee.id_employee != null) {
                    mEvaluation.desc_employee_evaluated = cee.descr_employee;
                }
                mEvaluationIsChanged = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        rvEvaluation.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same mEvaluation instance, so answers entered in the rows change
        // the record that save() later sends.
        mAdapter = new ACEDetails(getContext(), mEvaluation, this);
        rvEvaluation.setAdapter(mAdapter);
        mAdapter.setItems(mEvaluation.detail);
        return root;
    }

    @OnClick(R.id.sub_environment)
    void __sub_environment() {
        // Opens a searchable dialog that starts with an empty list; results only appear once the
        // filter below runs a query for the typed text.
        final SimpleSearchDialogCompat searchDialog = new SimpleSearchDialogCompat<>(ctx, "Sub ambiente", "Buscar...",
                null, new ArrayList<>(), new SearchResultListener<ColpaSubEnvironment>() {
            @Override
            public void onSelected(BaseSearchDialogCompat baseSearchDialogCompat, ColpaSubEnvironment item, int position) {
                baseSearchDialogCompat.dismiss();
                _sub_environment.setText(item.sub_environment);
                mEvaluationIsChanged = true;
                // Picking a sub-environment also fixes its parent environment, and
                // setupEnvironment then fills process, sub-process and location from that
                // environment.
                mEvaluation.id_sub_environment = item.id_sub_environment;
                mEvaluation.sub_environment = item.sub_environment;
                mEvaluation.id_environment = item.id_environment;
                setupEnvironment(item.id_environment);
                // About 100 ms later a synthetic ACTION_UP is fed to the employee spinner's touch
                // handler, so its picker opens next and the user is led straight to the following
                // required field.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spnEvaluatedEmployee.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                    }
                }, 100);
            }
        });
        searchDialog.setFilter(new BaseFilter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                // performFiltering runs off the main thread under Android's Filter, so the
                // database search happens there and only the result list is handed to
                // publishResults.
                doBeforeFiltering();

                List<ColpaSubEnvironment> items = ColpaSubEnvironment.search(ctx, charSequence.toString());

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = items;
                filterResults.count = items.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence,
                                          Filter.FilterResults filterResults) {
                if (filterResults != null) {
                    ArrayList items = (ArrayList) filterResults.values;
                    // A null result list leaves the dialog's current entries unchanged, but the
                    // after-filtering step still runs.
                    if (items != null) searchDialog.getFilterResultListener().onFilter(items);

                    doAfterFiltering();
                }
            }
        });
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The keyboard is raised 300 ms after the dialog appears so the search box is laid
                // out and can take focus.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Util.showKayboard(searchDialog.getSearchBox());
                    }
                }, 300);
            }
        });
        searchDialog.show();
    }

    /**
     * Copies environment, process, sub-process and location from the environment with this id into
     * both the evaluation and the header views; if no environment is found every one of these
     * fields is cleared to null and every view to an empty string, so no stale values from an
     * earlier choice remain.
     */
    private void setupEnvironment(String id_environment) {
        ColpaEnvironment colpaEnvironment = ColpaEnvironment.getItem(ctx, id_environment);
        if (colpaEnvironment != null) {
            _environment.setText(colpaEnvironment.environment);
            mEvaluation.environment = colpaEnvironment.environment;

            mEvaluation.id_process = colpaEnvironment.id_process;
            mEvaluation.process = colpaEnvironment.process;
            tvProcess.setText(colpaEnvironment.process);

            mEvaluation.id_sub_process = colpaEnvironment.id_sub_process;
            mEvaluation.sub_process = colpaEnvironment.sub_process;
            tvSubProcess.setText(colpaEnvironment.sub_process);

            mEvaluation.location = colpaEnvironment.location;
            tvLocation.setText(colpaEnvironment.location);
        } else {
            _environment.setText("");
            mEvaluation.environment = null;

            mEvaluation.id_process = null;
            mEvaluation.process = null;
            tvProcess.setText("");

            mEvaluation.id_sub_process = null;
            mEvaluation.sub_process = null;
            tvSubProcess.setText("");

            mEvaluation.location = null;
            tvLocation.setText("");
        }
    }

    /**
     * Fills the header from the current user and the stored evaluation; called once from
     * onCreateView after binding.
     */
    private void setupValues() {
        tvName.setText(String.format("%s / %s", ctx.usr.getFullname(), ctx.usr.company.name));

        ColpaSubEnvironment subEnv = ColpaSubEnvironment.getItem(ctx,mEvaluation.id_sub_environment);
        if (subEnv != null) {
            _sub_environment.setText(subEnv.sub_environment);
        }

        // set desactive choosable sub_environment if it's scheduled evaluation
        if (mEvaluation.not_scheduled == 0) {
            _sub_environment.setEnabled(false);
            _sub_environment.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        spnEvaluatedEmployee.setAdapter(new ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, mEvaluatedEmployees));
        if (!TextUtils.isEmpty(mEvaluation.id_employee_evaluated)) {
            // Searches for the stored employee id by position and selects that row without
            // animation; if the id is not in the list, the spinner keeps whatever row it already
            // shows.
            for (int i=0; i<mEvaluatedEmployees.size(); i++) {
                if (mEvaluation.id_employee_evaluated.equals((mEvaluatedEmployees.get(i)).id_employee)) {
                    spnEvaluatedEmployee.setSelection(i, false);
                    break;
                }
            }
        } else {
            spnEvaluatedEmployee.setSelection(0, false);
        }

        _environment.setText(mEvaluation.environment);
        tvLocation.setText(mEvaluation.location);
        tvProcess.setText(mEvaluation.process);
        tvSubProcess.setText(mEvaluation.sub_process);
        // The start time is set only once, the first time the form is shown, so reopening a saved
        // evaluation keeps its original start and the elapsed time on the success view covers the
        // whole evaluation.
        if (TextUtils.isEmpty(mEvaluation.start_datetime)) {
            mEvaluation.start_datetime = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        }
        tvStartDateTime.setText(UDate.datetimeToHuman(mEvaluation.start_datetime));

        // The action plan block and its programmed date stay hidden unless an action plan was
        // already saved on this evaluation.
        if (!TextUtils.isEmpty(mEvaluation.action_plan)) {
            tvLblActionPlan.setVisibility(View.VISIBLE);
            tvActionPlan.setText(mEvaluation.action_plan);
            tvActionPlan.setVisibility(View.VISIBLE);
            tvLblProgrammedDatetime.setVisibility(View.VISIBLE);
            tvProgrammedDatetime.setText(UDate.datetimeToHuman(mEvaluation.programmed_datetime));
            tvProgrammedDatetime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only cancel and save are handled here; other ids fall through to the base class handling
        // above.
        switch (view.getId()) {
            case R.id.cancel: goBack(); break;
            case R.id.save: save(); break;
        }
    }

    /**
     * Back handling has three cases: pop the chart if it is showing, leave directly from the
     * success view or an untouched form, and ask for confirmation when the form has unsaved edits.
     */
    private void goBack() {
        if (mShowingChart) {
            mShowingChart = false;
            // The back handler is cleared around onBackPressed and registered again right after,
            // so this press closes the chart and later back presses reach goBack again.
            ctx.onBack(null);
            ctx.onBackPressed();
            ctx.onBack(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        } else {
            if (llSuccess.getVisibility() == View.VISIBLE) {
                goReturn();
            } else if (mEvaluationIsChanged){
                new DAlert.Builder(ctx)
                        .setContent(R.string.msg_cancel_not_save)
                        .setButton_cancel(R.string.close)
                        .setButton_confirm(R.string.confirm)
                        .setCancelable(false)
                        .setListener(new DAlert.DialogListener() {
                            @Override
                            public void onAlertResult(boolean ok) {
                                if (ok) {
                                    goReturn();
                                }
                            }
                        })
                        .show();
            } else {
                goReturn();
            }
        }
    }

    /**
     * Adds the scores of the five sections C, O, L, P and A; for the environment format type the
     * sum is divided by size, e.g. sections totalling 450 with size 5 give 90. The result is
     * stored on the evaluation and shown with one decimal.
     */
    @Override
    public void onScoreUpdated(int size) {
        String[] sections = new String[]{"C", "O", "L", "P", "A"};
        double score = 0;
        for (String section : sections) {
            score += mEvaluation.getSectionScore(section);
        }
        if (ColpaFormatType.ENVIRONMENT_FORMAT_TYPE.equalsIgnoreCase(mEvaluation.format_type)) {
            score /= size;
        }
        mEvaluation.score = score;
        // US symbols force a dot as the decimal separator, which the Double.parseDouble call below
        // requires; a locale with a comma would make that parse fail.
        DecimalFormatSymbols simbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("##.#", simbols);
        String formattedScore = df.format(score);
        txtTotalScore.setText(formattedScore);
        // The colour band is chosen from the rounded, displayed value, not the raw score: 59.96
        // formats as "60", which falls in the second band, not the first.
        double number = Double.parseDouble(formattedScore);
        int backgroundColorResource;
        int fontColorResource = R.color.white;
        // Bands: below 60, 60 to 80 (black text), above 80 to 90, above 90 to 95, and above 95;
        // every band except the second uses white text.
        if (number < 60) {
            backgroundColorResource = R.color.pct_indicador_1;
        } else if (number <= 80) {
            fontColorResource = R.color.black;
            backgroundColorResource = R.color.pct_indicador_2;
        } else if (number <= 90) {
            backgroundColorResource = R.color.pct_indicador_3;
        } else if (number <= 95) {
            backgroundColorResource = R.color.pct_indicador_4;
        } else {
            backgroundColorResource = R.color.pct_indicador_5;
        }
        txtTotalScore.setTextColor(ContextCompat.getColor(getContext(), fontColorResource));
        txtTotalScore.setBackgroundResource(backgroundColorResource);
    }

    @Override
    public void onQuestionAnswered() {
        mEvaluationIsChanged = true;
    }

    /**
     * Checks sub-environment, environment and evaluated employee in that order and stops at the
     * first one missing, pointing at it with a tooltip; empty strings count as missing, so the
     * index-0 placeholders fail here.
     */
    private void save() {
        if (TextUtils.isEmpty(mEvaluation.id_sub_environment)) {
            errorTT(_sub_environment, getString(R.string.error_msg_choose_sub_environment));
            return;
        }
        if (TextUtils.isEmpty(mEvaluation.id_environment)) {
            errorTT(_environment, getString(R.string.error_msg_choose_environment));
            return;
        }

        if (TextUtils.isEmpty(mEvaluation.id_employee_evaluated)) {
            errorTT(spnEvaluatedEmployee, getString(R.string.error_msg_choose_employee_evaluated));
            return;
        }

        // For format types "03" and "04" a score below 100 requires an action plan: the dialog
        // collects the plan and programmed date, and saving continues only from its onSave
        // callback.
        if (mEvaluation.score < 100 && ("03".equals(mEvaluation.format_type) || "04".equals(mEvaluation.format_type))) {
            DCEActionPlan.init(ctx, mEvaluation, new DCEActionPlan.OnSaveListener() {
                @Override
                public void onSave(String action_plan, String programmed_datetime) {
                    mEvaluation.action_plan = action_plan;
                    mEvaluation.programmed_datetime = programmed_datetime;
                    doSave();
                }
            });
            return;
        }

        doSave();
    }
    private void doSave() {
        // The end time is stamped just before the hand-off to Bridge, so it is the value
        // showSuccessView reads to compute the elapsed time.
        mEvaluation.end_datetime = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
        Bridge.ins(ctx).saveColpaEvaluation(mEvaluation, new L<Rsp>() {
            @Override
            public void onStart() {
                mBox.setLoading();
            }

            @Override
            public void onSuccess(Rsp response) {
                // A response with ok false is sent to the same onError path as a failed request,
                // so both hide the loader and show the server message in an alert.
                if (response.ok) {
                    mBox.hide();

                    if (mIsNewEvaluation) {
                        // Only newly created evaluations notify the host activity, since an
                        // existing one is already known there.
                        ctx.onColpaEvaluationAdded();
                    }

                    showSuccessView();

                    // Local save succeeded; the sync receiver is started so the unsynced record
                    // can be uploaded.
                    RConnection.sincronize(ctx);
                } else {
                    onError(response.msg);
                }
            }

            @Override
            public void onError(String error) {
                mBox.hide();
                DAlert.init(ctx, getString(R.string.was_error), error);
            }
        });
    }

    private void showSuccessView() {
        tvSuccessStartDatetime.setText(Util.dateFormat(mEvaluation.start_datetime, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy h:mm a"));
        tvSuccessEndDatetime.setText(Util.dateFormat(mEvaluation.end_datetime, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy h:mm a"));

        // Splits the elapsed milliseconds into units and shows only the largest non-zero one. E.g.
        // 3,725,000 ms gives 5 s, 62 % 60 = 2 min and 1 h, so the text is "1 hora". A negative
        // difference makes every unit negative, so no branch matches and the text stays empty.
        long diff = Util.getMillis(mEvaluation.end_datetime) - Util.getMillis(mEvaluation.start_datetime);
        long seconds = diff / 1000 % 60;
        long minutes = diff / (60 * 1000) % 60;
        long hours = diff / (60 * 60 * 1000) % 24;
        long days = diff / (24 * 60 * 60 * 1000);

        String strTime = "";
        if (days > 0) {
            strTime = days == 1 ? "1 día" : String.format("%s días", days);
        } else if (hours > 0) {
            strTime = hours == 1 ? "1 hora" : String.format("%s horas", hours);
        } else if (minutes > 0) {
            strTime = minutes == 1 ? "1 minuto" : String.format("%s minutos", minutes);
        } else if (seconds >= 0) {
            strTime = seconds == 1 ? "1 segundo" : String.format("%s segundos", seconds);
        }
        tvSuccessTime.setText(strTime);

        // The success panel replaces the header, and the loading box is hidden; from now on goBack
        // leaves the screen directly.
        llSuccess.setVisibility(View.VISIBLE);
        llHeader.setVisibility(View.GONE);
        mBox.setVisibility(View.GONE);
    }

    /**
     * Posts the tooltip 100 ms later, scrolls so the faulty field's top edge is at the top of the
     * scroll view, then shows a cancelable red tooltip with white text anchored to it.
     */
    private void errorTT(final View view, final String message) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScroll.scrollTo(0, view.getTop());
                new Tooltip.Builder(view)
                        .setText(message)
                        .setCancelable(true)
                        .setBackgroundColor(0xFFFF0000)
                        .setTextColor(0xFFFFFFFF)
                        .show();
            }
        }, 100);
    }

    @OnClick(R.id.ab_back)
    void goReturn() {
        // Clears the back override before leaving, then opens the COLPA list; the flag passed is
        // true only for scheduled evaluations.
        ctx.onBack(null);
        ctx.goCOLPA(mEvaluation.not_scheduled == 0);
    }

    @OnClick({R.id.tv_see_chart, R.id.ll_chart})
    void viewChart() {
       // Marks the chart as open so the next back press is handled by the chart branch in goBack.
       mShowingChart = true;
       Nav.colpaEvaluationChart(ctx, mEvaluation);
    }

    /**
     * Camera file path and its content URI; the path is kept because the capture result intent
     * does not return where the image was written.
     */
    private String mCameraFilePath;
    private Uri mCameraFileUri;
    /**
     * Initial of the question whose photo is being edited; every activity result uses it to know
     * which answer gets the image.
     */
    private String mImageInitial;
    /**
     * The open photo dialog, kept so results arriving later in onActivityResult can update its
     * preview.
     */
    private DCEPhoto mDCEPhoto;

    /**
     * Opens the photo dialog for one question, showing its current image, and remembers the
     * initial and the dialog for the results that return through onActivityResult.
     */
    @Override
    public void onPhotoItemClick(String initial) {
        mImageInitial = initial;
        String imageUri = mEvaluation.getImageUrl(initial);
        mDCEPhoto = new DCEPhoto(ctx, imageUri, initial, new DCEPhoto.OnPhotoDialogInteraction() {
            @Override
            public void onUseCamera() {
                attachPhoto();
            }

            @Override
            public void onUseGallery() {
                // Without read permission the gallery request is postponed:
                // onRequestPermissionsResult opens the picker once the user grants it.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST);
                } else {
                    Intent getPicIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(getPicIntent, REQUEST_IMAGE_GALLERY);
                }
            }

            @Override
            public void onChooseImage() {
                // Starts the crop screen with guidelines shown, an 800 x 800 requested size and 75
                // % compression; its result returns with CropImage's own request code, handled
                // first in onActivityResult.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setRequestedSize(800, 800)
                        .setOutputCompressQuality(75)
                        .start(ctx, FCEDetails.this);
            }

            @Override
            public void onDeleteImage(String _uri, String _initial) {
                // Deleting stores an empty URL for that initial and refreshes the matching row;
                // the dialog preview is not touched here.
                mEvaluation.setImageUrl(_initial, "");
                mAdapter.onImageAttached(_initial);
            }
        });

        mDCEPhoto.show();
    }

    /**
     * Launches the camera only when an app can handle the capture intent; the photo goes to a new
     * file created here, and only that file's path is remembered.
     */
    private void attachPhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = FileUtil.createImageFile(getContext());
                mCameraFilePath = photoFile != null ? photoFile.getAbsolutePath() : null;
            } catch (IOException ex) {
                Log.e(TAG, "Error occurred while creating the photo file");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The file is shared through the FileProvider with this authority, and
                // EXTRA_OUTPUT makes the camera write the full-size image into it.
                mCameraFileUri = FileProvider.getUriForFile(getContext(), "pe.jalvezo.poderosa.fileProvider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraFileUri);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Three sources arrive here: the crop screen, the camera and the gallery; each successful
        // one stores the image path on the evaluation, updates the dialog preview and the row, and
        // marks the form as changed.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == ctx.RESULT_OK) {
                Uri resultUri = result.getUri();
                String photoPath = resultUri.getPath();
                Log.i(TAG, "photoPath: " + photoPath);

                mEvaluation.setImageUrl(mImageInitial, photoPath);
                mDCEPhoto.onImageAttached(photoPath);
                mAdapter.onImageAttached(mImageInitial);
                mEvaluationIsChanged = true;
            }
        } else {
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                if (resultCode == ctx.RESULT_OK) {
                        if (mCameraFilePath != null) {
                        // Rotation is applied before compression, so the compressed copy keeps the
                        // corrected orientation; a file that can't be read as a picture is not
                        // attached.
                        Bitmap bm = FileUtil.rotateImageIfRequired(mCameraFilePath);
                        if (bm == null) return;
                        FileUtil.saveBitmap(bm, new File(mCameraFilePath));
                        Log.i(TAG, "mCameraFilePath Start: " + mCameraFilePath);
                        try {
                            // If compression fails, the path still points to the rotated,
                            // uncompressed file, which is then attached as is.
                            mCameraFilePath = new Compressor(ctx).compressToFile(new File(mCameraFilePath)).getAbsolutePath();
                        } catch(IOException ex) {
                            ex.printStackTrace();
                        }
                            Log.i(TAG, "mCameraFilePath Final: " + mCameraFilePath);

                        mEvaluation.setImageUrl(mImageInitial, mCameraFilePath);
                        mDCEPhoto.onImageAttached(mCameraFilePath);
                        mAdapter.onImageAttached(mImageInitial);
                        mEvaluationIsChanged = true;
                    }
                } else if (resultCode == ctx.RESULT_CANCELED) {
                    // A cancelled capture leaves the file created in attachPhoto behind, so it is
                    // deleted here.
                    if (mCameraFilePath != null) {
                        new File(mCameraFilePath).delete();
                    }
                }
            }

            if (requestCode == REQUEST_IMAGE_GALLERY && resultCode == ctx.RESULT_OK && intent != null) {
                Uri imageUri = intent.getData();
                if (imageUri != null) {
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    // Resolves the picked URI to a file path through the media DATA column; an
                    // empty cursor or a missing column ends without attaching anything, and the
                    // cursor is closed on every path.
                    Cursor cursor = ctx.getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        if (cursor.getCount() < 1) {
                            cursor.close();
                            return;
                        }
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex < 0) {
                            cursor.close();
                            return;
                        }

                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        Log.i(TAG, "picturePath Start: " + picturePath);

                        // comprime la foto
                        if (picturePath != null) {
                            try {
                                // On compression failure picturePath keeps the original gallery
                                // file path, which is then attached unchanged.
                                picturePath = new Compressor(ctx)
                                        .compressToFile(new File(picturePath)).getAbsolutePath();
                            } catch(IOException ex) {
                                ex.printStackTrace();
                            }
                            Log.i(TAG, "picturePath Final: " + picturePath);

                            mEvaluation.setImageUrl(mImageInitial, picturePath);
                            mDCEPhoto.onImageAttached(picturePath);
                            mAdapter.onImageAttached(mImageInitial);
                            mEvaluationIsChanged = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only one permission is ever requested with this code, so checking the first grant result
        // is enough; a denial leaves the photo dialog open with nothing launched.
        if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent getPicIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(getPicIntent, REQUEST_IMAGE_GALLERY);
            }
        }
    }
}
