/*
 * Runs a three-step form that creates or edits an Observation: general data, then actions, then
 * conditions, each shown as one panel of a single scroll view and chosen by tab. onCreate picks
 * the Observation to work on. onCreateView binds the views, fills them through setupValues and
 * wires a chain of listeners that moves focus or opens the next picker. getObs copies the form
 * back into the shared obs instance. goNext and save check each step with checkByTab before
 * sending it through Bridge, and onPause keeps a draft of a new observation in Pref. The
 * acionByHuman flag is cleared while code sets values, so programmatic selections do not set off
 * the chain.
 */
package pe.jalvezo.poderosa.fragments;

import acs.utils.Acs;
import acs.utils.AcsButton;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.tooltip.Tooltip;
import com.toptoche.searchablespinnerlibrary.SearchableListDialog;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.adapters.AAOActions;
import pe.jalvezo.poderosa.adapters.AAOConditions;
import pe.jalvezo.poderosa.controllers.Bridge;
import pe.jalvezo.poderosa.dialogs.DAlert;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.listeners.TextWatcher;
import pe.jalvezo.poderosa.models.OAction;
import pe.jalvezo.poderosa.models.OActionItem;
import pe.jalvezo.poderosa.models.OActivity;
import pe.jalvezo.poderosa.models.OBase;
import pe.jalvezo.poderosa.models.OCompany;
import pe.jalvezo.poderosa.models.OCondition;
import pe.jalvezo.poderosa.models.OConditionItem;
import pe.jalvezo.poderosa.models.OPlace;
import pe.jalvezo.poderosa.models.OProcess;
import pe.jalvezo.poderosa.models.OWork;
import pe.jalvezo.poderosa.models.Observation;
import pe.jalvezo.poderosa.models.Rsp;
import pe.jalvezo.poderosa.receivers.RConnection;
import pe.jalvezo.poderosa.utils.Pref;
import pe.jalvezo.poderosa.utils.UDate;
import pe.jalvezo.poderosa.utils.Util;

public class FAddObservation extends Base {
    private List<OBase> o_turns = new ArrayList<>();
    private List<OCompany> o_companys = new ArrayList<>();
    private List<OPlace> o_places = new ArrayList<>();
    private List<OWork> o_works = new ArrayList<>();
    private List<OProcess> o_processes = new ArrayList<>();
    private List<OActivity> o_activitys = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * editing is true only when the "id" argument matched a stored observation. acionByHuman is
     * false for about one second after code fills or selects values, and listeners check it before
     * chaining to the next field.
     */
    private boolean editing = false, acionByHuman = true;
    private Observation obs;
    private AAOActions aaoActions;
    private AAOConditions aaoConditions;
    /**
     * Index of the visible step: 0 is general data, 1 is actions, 2 is conditions. goBack, goNext
     * and onPageSelected switch on this value.
     */
    private int curr_position = 0;

    /**
     * The id is stored under the "id" argument, which onCreate reads to decide whether this is an
     * edit.
     */
    public static Fragment ins(String id_obs) {
        FAddObservation fragment = new FAddObservation();
        Bundle data = new Bundle();
        data.putString("id", id_obs);
        fragment.setArguments(data);
        return fragment;
    }


    @Override
    @SuppressLint("DefaultLocale")
    public void onCreate(Bundle savedInstanceState) {
        // Each list except companies gets an "Elegir..." entry at index 0 with an empty id, so an
        // untouched picker yields "" and checkByTab's isEmpty checks reject it. Companies are
        // picked through a dialog, so they need no placeholder.
        super.onCreate(savedInstanceState);
        o_companys = OCompany.getAll(ctx);
        o_places = OPlace.getAll(ctx);
        o_places.add(0, new OPlace("", "Elegir..."));
        o_processes = OProcess.getAll(ctx);
        o_processes.add(0, new OProcess("", "Elegir..."));
        o_activitys = OActivity.getAll(ctx);
        o_activitys.add(0, new OActivity("", "", "Elegir..."));
        // Turn ids are numeric strings. The placeholder "0" parses to a turn of 0, which
        // checkByTab rejects with turn <= 0.
        o_turns.add(new OBase("0", "Elegir..."));
        o_turns.add(new OBase("1", "Día"));
        o_turns.add(new OBase("2", "Noche"));

        aaoActions = new AAOActions(ctx);
        aaoConditions = new AAOConditions(ctx);

        // Resolution order: a stored observation found by id means an edit. Otherwise a draft
        // saved by onPause is resumed. Otherwise a fresh observation is built.
        if (getArguments() != null) {
            String id = getArguments().getString("id");
            Log.i(TAG, "agument id:" + id);
            if (id != null) {
                obs = Observation.getItem(ctx, id);
                if (obs != null) editing = true;
            }
        }
        if (obs == null) {
            obs = Pref.ins(ctx).getUnsavedObservation();
            if (obs == null) {
                // A new observation gets a temporary id such as "TMP:" followed by the current
                // epoch milliseconds. It also gets the user's company and the full action and
                // condition lists, which tabs 1 and 2 fill in.
                obs = new Observation();
                obs.state = 1;
                obs.id = "TMP:" + System.currentTimeMillis();
                obs.id_company = ctx.usr.company.id;
                obs.actions = OAction.getAll(ctx);
                obs.conditions = OCondition.getAll(ctx);
                obs.actos = new ArrayList<>();
            }
        }

        // Both adapters are given the observation's own action and condition lists, and checkByTab
        // later reads items from these same obs lists.
        aaoActions.setItems(obs.actions);
        aaoConditions.setItems(obs.conditions);

        Log.i(TAG, "onCreate(..obs.id_company_observed: " + obs.id_company_observed);
    }

    /**
     * These views are set by ButterKnife.bind in onCreateView and are unset before it runs.
     */
    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.generals)
    View mGenerals;
    @BindView(R.id.actions)
    RecyclerView mActions;
    @BindView(R.id.conditions)
    RecyclerView mConditions;

    @BindView(R.id.scroll)
    NestedScrollView mScroll;
    @BindView(R.id.ab_title)
    TextView mAbTitle;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.next)
    AcsButton mNext;
    @BindView(R.id.cancel)
    AcsButton mCancel;
    @BindView(R.id.datetime)
    TextView mDateTime;
    @BindView(R.id.num_persons_observed)
    EditText mNumPersonsObserved;
    @BindView(R.id.num_persons_contacted)
    EditText mNumPersonsContacted;
    @BindView(R.id.company_observed_x)
    TextView mCompanyObservedX;
    @BindView(R.id.turn)
    Spinner mTurn;
    @BindView(R.id.time)
    EditText mTime;
    @BindView(R.id.place)
    SearchableSpinner mPlace;
    @BindView(R.id.work)
    SearchableSpinner mWork;
    @BindView(R.id.process)
    SearchableSpinner mProcess;
    @BindView(R.id.activity)
    SearchableSpinner mActivity;
    @BindView(R.id.safe_actions)
    EditText mSafeActions;
    @BindView(R.id.unsafe_actions)
    EditText mUnsafeActions;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_add_observation, container, false);
        ButterKnife.bind(this, view);

        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // onPageSelected selects the tab itself, which calls back here. Because
                // curr_position is already updated by then, the guard stops that call from running
                // the page switch a second time.
                if (curr_position != tab.getPosition()) onPageSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        view.findViewById(R.id.ab_back).setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mNext.setOnClickListener(this);
        // The date can be picked only for new observations, and onClick also refuses it when
        // editing.
        if (!editing) mDateTime.setOnClickListener(this);

        mActions.setLayoutManager(new LinearLayoutManager(ctx));
        mActions.setAdapter(aaoActions);

        mConditions.setLayoutManager(new LinearLayoutManager(ctx));
        mConditions.setAdapter(aaoConditions);

        mCompanyObservedX.setOnClickListener(this);

        mPlace.setTitle("Lugar observado");
        mPlace.setPositiveButton("Cancelar");
        mWork.setTitle("Labor observada");
        mWork.setPositiveButton("Cancelar");
        mProcess.setTitle("Proceso observado");
        mProcess.setPositiveButton("Cancelar");
        mActivity.setTitle("Actividad observada");
        mActivity.setPositiveButton("Cancelar");

        // The listeners below form a chain: turn, then the time keyboard; time Next opens place;
        // place opens work; work opens process; process opens activity; activity shows the
        // safe-actions keyboard; unsafe-actions Next advances the step. Each link fires only while
        // acionByHuman is true.
        mTurn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (acionByHuman) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Util.showKayboard(mTime);
                        }
                    }, 100);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTime.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    Util.hideKayboard(ctx);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A synthetic ACTION_UP event is passed to the SearchableSpinner's
                            // onTouch so it reacts as if the user had tapped it. The 100 ms delay
                            // lets the keyboard hide first.
                            mPlace.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                        }
                    }, 100);
                    return true;
                }
                return false;
            }
        });

        mPlace.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (acionByHuman) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This waits 500 ms rather than 100 ms because placeChanged, called
                            // just below, rebuilds mWork's adapter at the same moment.
                            mWork.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                        }
                    }, 500);
                }
                // This runs even for programmatic selections, because the work list always depends
                // on the selected place. That includes the selection made by setupValues, which is
                // how mWork first gets its adapter.
                placeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mWork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (acionByHuman) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mProcess.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                        }
                    }, 100);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mProcess.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (acionByHuman) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
                        }
                    }, 100);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mActivity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (acionByHuman) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Util.showKayboard(mSafeActions);
                        }
                    }, 100);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mUnsafeActions.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    goNext();
                    return true;
                }
                return false;
            }
        });

        // Live checking is skipped while code fills the fields, so loading a draft with contacted
        // greater than observed shows no tooltip.
        mNumPersonsContacted.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!acionByHuman) return;
                validateNumPersonsContacted();
            }
        });

        mNumPersonsObserved.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!acionByHuman) return;
                validateNumPersonsObserved();
            }
        });

        // Next on this field checks observed against contacted and, if that passes, opens the
        // company dialog. It returns true in both cases, so a failed check keeps the keyboard
        // action consumed.
        mNumPersonsContacted.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (validateNumPersonsObserved()) {
                        Util.hideKayboard(ctx);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickCompanyObservedX();
                            }
                        }, 100);
                    }
                    return true;
                }
                return false;
            }
        });

        // curr_position keeps its value if the view is created again, so the same step is shown
        // again.
        setupValues();
        onPageSelected(curr_position);

        if (editing) {
            mAbTitle.setText("Editar observación");
        }
        return view;
    }

    /**
     * Both validators compare the same two counts and differ only in which field gets the tooltip.
     * For example, observed 3 and contacted 5 gives 5 > 3, so a tooltip appears and false is
     * returned. Passing -1 to errorTT keeps the current step.
     */
    private boolean validateNumPersonsContacted() {
        int numPersonsObserved = Util.getInt(mNumPersonsObserved.getText().toString());
        int numPersonsContacted = Util.getInt(mNumPersonsContacted.getText().toString());
        if (numPersonsContacted > numPersonsObserved) {
            errorTT(-1, mNumPersonsContacted, "La cantidad de personas contactadas no puede ser mayor a la cantidad de personas observadas.");
            return false;
        }
        return true;
    }

    private boolean validateNumPersonsObserved() {
        int numPersonsObserved = Util.getInt(mNumPersonsObserved.getText().toString());
        int numPersonsContacted = Util.getInt(mNumPersonsContacted.getText().toString());

        if (numPersonsContacted > numPersonsObserved) {
            errorTT(-1, mNumPersonsObserved, "La cantidad de personas contactadas no puede ser mayor a la cantidad de personas observadas.");
            return false;
        }
        return true;
    }

    /**
     * acionByHuman stays false while every field is filled and is turned back on after 1000 ms, so
     * selection callbacks that arrive after setSelection still see it as false. mWork is not
     * filled here; it gets its adapter from placeChanged when mPlace reports its selection.
     */
    private void setupValues() {
        acionByHuman = false;
        mTurn.setAdapter(new ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, o_turns));
        mPlace.setAdapter(new ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, o_places));
        mProcess.setAdapter(new ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, o_processes));
        mActivity.setAdapter(new ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, o_activitys));

        mName.setText(String.format("%s / %s", ctx.usr.getFullname(), ctx.usr.company.name));

        if (obs.datetime != null) mDateTime.setText(UDate.datetimeToHuman(obs.datetime));
        // Zero counts are treated as unset and leave the field empty.
        if (obs.num_persons_observed > 0)
            mNumPersonsObserved.setText(String.valueOf(obs.num_persons_observed));
        if (obs.num_persons_contacted > 0)
            mNumPersonsContacted.setText(String.valueOf(obs.num_persons_contacted));

        // The company label is found by id. If nothing matches, the label is left as it is.
        if (obs.id_company_observed != null)
            for (int x = 0; x < o_companys.size(); x++) {
                if (obs.id_company_observed.equals(o_companys.get(x).id)) {
                    mCompanyObservedX.setText(o_companys.get(x).toString());
                    break;
                }
            }

        if (obs.turn > 0)
            for (int x = 0; x < o_turns.size(); x++) {
                // Turns match by parsing the OBase id. For example, obs.turn 2 matches "2" at
                // index 2, "Noche".
                if (Util.getInt(o_turns.get(x).id) == obs.turn) {
                    setSelectionToSpinner(mTurn, x);
                    break;
                }
            }

        if (obs.time > 0) mTime.setText(String.valueOf(obs.time));
        if (obs.id_place != null)
            for (int x = 0; x < o_places.size(); x++) {
                if (obs.id_place.equals(o_places.get(x).id)) {
                    setSelectionToSpinner(mPlace, x);
                    break;
                }
            }
        if (obs.id_process != null)
            for (int x = 0; x < o_processes.size(); x++) {
                if (obs.id_process.equals(o_processes.get(x).id)) {
                    setSelectionToSpinner(mProcess, x);
                    break;
                }
            }
        if (obs.id_activity != null)
            for (int x = 0; x < o_activitys.size(); x++) {
                if (obs.id_activity.equals(o_activitys.get(x).id)) {
                    setSelectionToSpinner(mActivity, x);
                    break;
                }
            }

        if (obs.safe_actions != null) mSafeActions.setText(obs.safe_actions);
        if (obs.unsafe_actions != null) mUnsafeActions.setText(obs.unsafe_actions);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                acionByHuman = true;
            }
        }, 1000);
    }

    /**
     * Reloads the works for the chosen place, puts "Elegir..." first or "-" when the place has
     * none (both with an empty id), and restores the saved work if it belongs to this place.
     * checkByTab does not check id_work, so a place with no works still passes.
     */
    private void placeChanged() {
        Log.i(TAG, "placeChanged(...");
        OPlace oPlace = (OPlace) mPlace.getSelectedItem();
        o_works = OWork.getAll(ctx, oPlace.id);
        if (o_works.size() > 0)
            o_works.add(0, new OWork("", "", "Elegir..."));
        else {
            o_works.add(0, new OWork("", "", "-"));
        }
        // This flag is cleared before the adapter is swapped and the selection is restored, so
        // neither one opens the process picker through mWork's listener.
        acionByHuman = false;
        mWork.setAdapter(new ArrayAdapter(ctx, android.R.layout.simple_spinner_dropdown_item, o_works));

        Log.i(TAG, "obs.id_work = " + obs.id_work);
        if (obs.id_work != null)
            for (int x = 0; x < o_works.size(); x++) {
                OWork oWork = o_works.get(x);
                Log.i(TAG, "compare to :: " + oWork.id);
                // Both the place and the id must match. After a place change, a work saved under
                // the old place stays unselected, and mWork keeps the placeholder at index 0.
                if (oPlace.id.equals(oWork.id_place) && obs.id_work.equals(oWork.id)) {
                    mWork.setSelection(x);
                    break;
                }
            }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                acionByHuman = true;
            }
        }, 1000);
    }

    // Selections made from code must not trigger the chained focus/open behaviour
    private void setSelectionToSpinner(Spinner spn, int line) {
        acionByHuman = false;
        spn.setSelection(line);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                acionByHuman = true;
            }
        }, 1000);
    }

    /**
     * Writes the form values into the same obs instance and returns it. A placeholder choice gives
     * an id of "". datetime and id_company_observed are not read here; their pickers write them
     * straight into obs.
     */
    private Observation getObs() {
        obs.num_persons_observed = Util.getInt(mNumPersonsObserved.getText().toString());
        obs.num_persons_contacted = Util.getInt(mNumPersonsContacted.getText().toString());
        obs.turn = Util.getInt(((OBase) mTurn.getSelectedItem()).id);
        obs.time = Util.getInt(mTime.getText().toString());
        obs.id_place = ((OPlace) mPlace.getSelectedItem()).id;
        obs.id_work = ((OWork) mWork.getSelectedItem()).id;
        obs.id_process = ((OProcess) mProcess.getSelectedItem()).id;
        obs.id_activity = ((OActivity) mActivity.getSelectedItem()).id;
        obs.safe_actions = mSafeActions.getText().toString().trim();
        obs.unsafe_actions = mUnsafeActions.getText().toString().trim();
        Log.i(TAG, "getObs(..obs.id_company_observed: " + obs.id_company_observed);
        return obs;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only new observations keep a draft. For an edit, and after obs has been set to null by
        // discarding or by a successful save, the stored draft is cleared instead.
        if (!editing && obs != null) Pref.ins(ctx).setUnsavedObservation(getObs());
        else Pref.ins(ctx).setUnsavedObservation(null);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                goBack();
                break;
            case R.id.next:
                goNext();
                break;
            case R.id.datetime:
                if (editing) {
                    Util.toast(ctx, "La fecha no puede ser modificada");
                    return;
                }
                // The current obs.datetime is passed as the starting value. Once a date is chosen,
                // it is stored and shown, and focus moves on to the observed count.
                UDate.chooseDateTime(ctx, obs.datetime, new UDate.OnDateTimeListener() {
                    @Override
                    public void onDateTime(String date) {
                        obs.datetime = date;
                        mDateTime.setText(UDate.datetimeToHuman(obs.datetime));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Util.showKayboard(mNumPersonsObserved);
                            }
                        }, 100);
                    }
                }, System.currentTimeMillis());
                break;
            case R.id.company_observed_x:
                clickCompanyObservedX();
                break;
        }
    }

    /**
     * The company picker opens only when contacted does not exceed observed. The chosen company is
     * written straight into obs, and then the turn picker opens if acionByHuman is set.
     */
    private void clickCompanyObservedX() {
        if (!validateNumPersonsObserved()) return;
        SearchableListDialog searchableListDialog = SearchableListDialog.newInstance(o_companys);
        searchableListDialog.setTitle("Razón Social Observado(s)");
        searchableListDialog.setPositiveButton("Cancelar");
        searchableListDialog.setOnSearchableItemClickListener(new SearchableListDialog.SearchableItem() {
            @Override
            public void onSearchableItemClicked(Object o, int y) {
                OCompany oCompany = (OCompany) o;
                obs.id_company_observed = oCompany.id;
                mCompanyObservedX.setText(oCompany.toString());
                if (acionByHuman) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTurn.performClick();
                        }
                    }, 100);
                }
            }
        });
        searchableListDialog.show(ctx.getFragmentManager(), "TAG");
    }

    /**
     * On the first step, going back asks whether to save. "Guardar" runs save, which checks all
     * three steps and may jump to a failing one. "No guardar" nulls obs so onPause clears the
     * draft. It also passes null to ctx.onBack, in place of the goBack listener set by
     * onPageSelected, before triggering the back press. On later steps, going back moves one step
     * earlier.
     */
    private void goBack() {
        switch (curr_position) {
            case 0:
                new DAlert.Builder(ctx)
                        .setContent("¿Desea guardar los cambios efectuados?")
                        .setButton_cancel("No guardar")
                        .setButton_confirm("Guardar")
                        .setCancelable(false)
                        .setListener(new DAlert.DialogListener() {
                            @Override
                            public void onAlertResult(boolean ok) {
                                if (ok) save();
                                else {
                                    obs = null;
                                    ctx.onBack(null);
                                    ctx.onBackPressed();
                                }
                            }
                        }).show();
                break;
            case 1:
                onPageSelected(0);
                break;
            case 2:
                onPageSelected(1);
                break;
        }
    }

    /**
     * Only the current step is checked before moving on. From the last step, save checks all three
     * again.
     */
    private void goNext() {
        switch (curr_position) {
            case 0:
                if (checkByTab(getObs(), 0)) onPageSelected(1);
                break;
            case 1:
                if (checkByTab(getObs(), 1)) onPageSelected(2);
                break;
            case 2:
                if (checkByTab(getObs(), 2)) save();
                break;
        }
    }

    /**
     * Always returns false, so checkByTab can write return errorTT(...). A position of -1 keeps
     * the current step; any other value switches to it first. The 100 ms delay lets the switched
     * panel become visible before the red tooltip with white text is anchored to the view.
     */
    private boolean errorTT(int curr_position, final View view, final String msg) {
        if (curr_position != -1) {
            onPageSelected(curr_position);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Tooltip.Builder(view)
                        .setText(msg)
                        .setCancelable(true)
                        .setBackgroundColor(0xffff0000)
                        .setTextColor(0xffffffff)
                        .show();
            }
        }, 100);

        return false;
    }

    /**
     * The obs parameter shadows the field, and callers pass the object returned by getObs. On tab
     * 0, checks run in field order and stop at the first failure: contacted may be 0 but not
     * negative, and work, activity and the two text fields are not checked.
     */
    private boolean checkByTab(Observation obs, int tab) {
        if (tab == 0) {
            if (obs.datetime == null || obs.datetime.isEmpty())
                return errorTT(0, mDateTime, "Elige la fecha y la hora");
            if (obs.num_persons_observed <= 0)
                return errorTT(0, mNumPersonsObserved, "Indica el número de personas observadas");
            if (obs.num_persons_contacted < 0)
                return errorTT(0, mNumPersonsContacted, "Indica el número de personas contactadas");
            if (!validateNumPersonsObserved()) return false;
            if (obs.id_company_observed == null || obs.id_company_observed.isEmpty())
                return errorTT(0, mCompanyObservedX, "Elige la razón social observada");
            if (obs.turn <= 0) return errorTT(0, mTurn, "Elige el turno");
            if (obs.time <= 0) return errorTT(0, mTime, "Ingresa el tiempo, en minutos");
            if (obs.id_place == null || obs.id_place.isEmpty())
                return errorTT(0, mPlace, "Elige el lugar observado");
            if (obs.id_process == null || obs.id_process.isEmpty())
                return errorTT(0, mProcess, "Elige el proceso observado");
        } else if (tab == 1) {
            // Any action not marked all_yes needs at least one item with a yes or no count above
            // zero. The first action that fails is flagged in the adapter, and the view scrolls to
            // it.
            for (int x = 0; x < obs.actions.size(); x++) {
                OAction oAction = obs.actions.get(x);
                if (oAction.all_yes == 0) {
                    boolean ok = false;
                    for (OActionItem oActionItem : oAction.items) {
                        if (oActionItem.num_yes > 0 || oActionItem.num_not > 0) {
                            ok = true;
                            break;
                        }
                    }
                    if (!ok) {
                        // false keeps the scroll position so the scroll below controls it. The
                        // target is the scroll view's y plus the row's y, minus Acs.px(ctx, 100);
                        // for example 0 + 600 - 200 gives scrollTo(0, 400) when Acs.px returns
                        // 200.
                        onPageSelected(1, false);
                        float y = mScroll.getY();
                        // The row for entry x is laid out only once the tab has been shown; a
                        // save from tab 0 reaches here before that, and then no scroll is added.
                        View row = mActions.getChildAt(x);
                        if (row != null) y += row.getY();
                        mScroll.scrollTo(0, (int) y - Acs.px(ctx, 100));
                        aaoActions.setError(oAction.id);
                        return false;
                    }
                }
            }
        } else if (tab == 2) {
            // Same rule as for actions: a condition not marked all_yes needs an item with a count
            // of at least one. For integer counts, >= 1 here is the same test as > 0 above.
            for (int x = 0; x < obs.conditions.size(); x++) {
                OCondition oCondition = obs.conditions.get(x);
                if (oCondition.all_yes == 0) {
                    boolean ok = false;
                    for (OConditionItem oConditionItem : oCondition.items) {
                        if (oConditionItem.num_yes >= 1 || oConditionItem.num_not >= 1) {
                            ok = true;
                            break;
                        }
                    }
                    if (!ok) {
                        onPageSelected(2, false);
                        float y = mScroll.getY();
                        View row = mConditions.getChildAt(x);
                        if (row != null) y = y + row.getY();
                        mScroll.scrollTo(0, (int) y - Acs.px(ctx, 100));
                        aaoConditions.setError(oCondition.id);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The steps are checked in order, so the first failing step is the one shown. The buttons'
     * loading state lasts from onStart until success or error.
     */
    private void save() {
        Observation obs = getObs();
        if (!checkByTab(obs, 0)) return;
        if (!checkByTab(obs, 1)) return;
        if (!checkByTab(obs, 2)) return;

        Bridge.ins(ctx).addObservation(obs, new L<Rsp>() {
            @Override
            public void onStart() {
                mNext.setLoading();
            }

            @Override
            public void onSuccess(Rsp rsp) {
                // A response that is not ok goes through onError with the server's message. On
                // success, obs is nulled so the following onPause clears the draft, and then the
                // app goes home and starts a sync.
                if (rsp.ok) {
                    mNext.hideLoading();
                    Util.toast(ctx, R.string.saved_correctly);
                    FAddObservation.this.obs = null;
                    ctx.goHome();
                    RConnection.sincronize(ctx);
                } else onError(rsp.msg);
            }

            @Override
            public void onError(String msg) {
                mNext.hideLoading();
                DAlert.init(ctx, getString(R.string.was_error), msg);
            }
        });
    }

    /**
     * A plain page switch always scrolls to the top. checkByTab uses the two-argument form with
     * false, so it can scroll to a failing row instead.
     */
    public void onPageSelected(int position) {
        onPageSelected(position, true);
    }

    public void onPageSelected(int position, boolean toScrollTop) {
        // curr_position is set before the tab is selected, so the tab listener's guard sees no
        // change and does not call back in.
        curr_position = position;
        Util.hideKayboard(ctx);
        if (mTabs.getSelectedTabPosition() != curr_position) mTabs.getTabAt(position).select();
        // All three panels are hidden and then only the one for this step is shown. The button
        // labels change with it, and the last step turns "Siguiente" into "Grabar".
        mGenerals.setVisibility(View.GONE);
        mActions.setVisibility(View.GONE);
        mConditions.setVisibility(View.GONE);
        switch (position) {
            case 0:
                mGenerals.setVisibility(View.VISIBLE);
                mCancel.setText("Cancelar");
                mNext.setText("Siguiente");
                break;
            case 1:
                mActions.setVisibility(View.VISIBLE);
                mCancel.setText("Atrás");
                mNext.setText("Siguiente");
                // The adapter is given the current observed count from the form each time this
                // step is shown, so edits made on step 0 reach it.
                aaoActions.setNum_persons_observed(Util.getInt(mNumPersonsObserved.getText().toString()));
                break;
            case 2:
                mConditions.setVisibility(View.VISIBLE);
                mCancel.setText("Atrás");
                mNext.setText("Grabar");
                aaoConditions.setNum_persons_observed(Util.getInt(mNumPersonsObserved.getText().toString()));
                break;
        }

        // A back handler is registered on every page switch so the host's back action runs goBack.
        // Discarding in goBack replaces it with null.
        ctx.onBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        if (toScrollTop) mScroll.scrollTo(0, 0);
    }
}
