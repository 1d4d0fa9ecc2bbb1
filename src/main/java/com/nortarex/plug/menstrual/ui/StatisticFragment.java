/*
 * Shows one year's menstrual statistics: an overall summary, two avg/max/min tables, a list of
 * ovulation records and a five-row abnormal table. An AbnormalService taken from the hosting
 * activity supplies all the data. initViews loads the current year through the service, getData
 * copies its results into fields, and updateView pushes those fields into the views. The year
 * arrows ask the service about the neighbouring year first, and only on success change the year
 * field and repeat getData and updateView. So the year field changes only when the service accepts
 * the step.
 */
package com.nortarex.plug.menstrual.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.plug.menstrual.adapter.MenstrualStatisticsAdapter;
import com.nortarex.plug.menstrual.entities.Abnormal;
import com.nortarex.plug.menstrual.entities.MenstrualStatistics;
import com.nortarex.plug.menstrual.services.AbnormalService;
import com.nortarex.plug.menstrual.util.DateUtil;
import com.nortarex.plug.menstrual.util.ToastUtil;
import com.syratec.www.hma.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class StatisticFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleTv;
    private TextView overallTv;

    private View ovulationTableView;
    private View periodTableView;
    private View submitBtn;
    private View backwardsBtn;
    private View forwardsBtn;
    private MenstrualStatisticsAdapter msAdapter;

    private AbnormalService service;
    private List<String[]> ovulationRecord;
    /**
     * Three-entry arrays that initTableView reads as average, maximum and minimum rows; either may
     * be null.
     */
    private MenstrualStatistics[] menstruls;
    private MenstrualStatistics[] periods;
    private List<Abnormal> abnormals;
    private View abnormalTableView;
    /**
     * Stays 0 until initViews sets it to the current calendar year; after that only the arrow
     * buttons change it, one year per step.
     */
    private int year = 0;

    public StatisticFragment(MenstrualFragmentActivity activity) {
        super(activity);
        // The service is fetched once here, so every year switch and data read goes through this
        // one instance.
        service = activity.getMenstrualManager().getAbnormalService();
    }

    @Override
    public void initViews(View view) {
        titleTv = ((TextView) view
                .findViewById(R.id.table_title_tv_title));

        overallTv = ((TextView) view
                .findViewById(R.id.fragment_statistic_tv_overall));

        ovulationTableView = view
                .findViewById(R.id.fragment_statistic_view_ovulation);

        periodTableView = view
                .findViewById(R.id.fragment_statistic_view_period);

        submitBtn = view
                .findViewById(R.id.fragment_statistic_btn_submit);

        backwardsBtn = view.findViewById(R.id.table_title_btn_backwards);
        forwardsBtn = view.findViewById(R.id.table_title_btn_forwards);
        msAdapter = new MenstrualStatisticsAdapter(activity);

        ListView menstulLv = (ListView) view.findViewById(R.id.statistic_menstul_lv);
        menstulLv.setAdapter(msAdapter);

        abnormalTableView = view.findViewById(R.id.fragment_statistic_view_abnormal);

        year = DateUtil.get(new Date(), Calendar.YEAR);

        // A false result only shows a toast naming the year; getData and updateView still run and
        // show whatever the service returns.
        if (!service.initStatistic(year)) {
            ToastUtil.showText(activity, String.format("%d年数据尚未录入", year));
        }

        getData();
        updateView();
    }

    @Override
    public void initListeners() {
        submitBtn.setOnClickListener(this);
        backwardsBtn.setOnClickListener(this);
        forwardsBtn.setOnClickListener(this);
    }

    @Override
    public String getTitle() {
        return "异常记录";
    }

    @Override
    public int getLayoutId() {
        return R.layout.menstrual_fragment_statistic;
    }

    private void getData() {
        ovulationRecord = service.getOvulationRecord();
        menstruls = service.getMenstruls();
        periods = service.getPeriods();
        abnormals = service.getAbnormals();
    }

    private void updateView() {
        titleTv.setText(String.format("%d年异常记录", year));
        overallTv.setText(service.getOverall());
        // ovulationTableView receives menstruls and periodTableView receives periods; both tables
        // use the same cell ids, so initTableView fills either one.
        initTableView(ovulationTableView, "经期持续天数统计", menstruls);

        initTableView(periodTableView, "月经周期统计", periods);

        msAdapter.setData(ovulationRecord);

        initAbnormalTableView();
    }

    private void initAbnormalTableView() {
        // The five row ids are fixed, so abnormals must hold at least five entries; get(i) throws
        // IndexOutOfBoundsException with fewer, and entries past the fifth are not shown.
        int[] ids = {R.id.abnormal_item_ln1, R.id.abnormal_item_ln2,
                R.id.abnormal_item_ln3, R.id.abnormal_item_ln4, R.id.abnormal_item_ln5};

        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            Abnormal abnormal = abnormals.get(i);

            View lineView = abnormalTableView.findViewById(id);

            initTableUnitView(lineView, R.id.abnormal_item_tv_type, abnormal.getType());
            initTableUnitView(lineView, R.id.abnormal_item_tv_count, abnormal.getCount());
            initTableUnitView(lineView, R.id.abnormal_item_tv_lastdate, abnormal.getLastDate());
        }

    }

    /**
     * Index 0 fills the avg cells, 1 the max cells and 2 the min cells, each with days, count,
     * last date and assessment, so a non-null array needs at least three entries. When statistics
     * is null only the title is set, and the other cells keep whatever text they already held,
     * such as the values from before a year switch.
     */
    private void initTableView(View tableView, String title, MenstrualStatistics[] statistics) {
        initTableUnitView(tableView, R.id.statistic_ovulation_tv_title, title);
        if (statistics != null) {
            initTableUnitView(tableView, R.id.statistic_ovulation_tv_avgdays, statistics[0].getDays());

            initTableUnitView(tableView, R.id.statistic_ovulation_tv_maxdays,
                    statistics[1].getDays());
            initTableUnitView(tableView, R.id.statistic_ovulation_tv_mindays,
                    statistics[2].getDays());

            initTableUnitView(tableView, R.id.statistic_ovulation_tv_avgcount, statistics[0].getCount());
            initTableUnitView(tableView, R.id.statistic_ovulation_tv_maxcount,
                    statistics[1].getCount());
            initTableUnitView(tableView, R.id.statistic_ovulation_tv_mincount,
                    statistics[2].getCount());

            initTableUnitView(tableView, R.id.statistic_ovulation_tv_avglastdate, statistics[0].getLastDate());
            initTableUnitView(tableView, R.id.statistic_ovulation_tv_maxlastdate,
                    statistics[1].getLastDate());
            initTableUnitView(tableView, R.id.statistic_ovulation_tv_minlastdate,
                    statistics[2].getLastDate());

            initTableUnitAssessmentView(tableView, R.id.statistic_ovulation_tv_avgasset,
                    statistics[0].getAssessment());
            initTableUnitAssessmentView(tableView, R.id.statistic_ovulation_tv_maxasset,
                    statistics[1].getAssessment());
            initTableUnitAssessmentView(tableView, R.id.statistic_ovulation_tv_minasset,
                    statistics[2].getAssessment());
        }
    }

    private void initTableUnitView(View table, int id, String string) {
        ((TextView) table.findViewById(id)).setText(string);
    }

    private void initTableUnitAssessmentView(View table, int id, String assessment) {
        TextView tv = (TextView) table.findViewById(id);

        tv.setText(assessment);

        // Only the exact text 异常 turns orange; any other assessment is black. assessment must not
        // be null, since equals is called on it.
        int assessmentColorId = assessment.equals("异常") ? R.color.menstrual_orange
                : R.color.menstrual_black;

        tv.setTextColor(getResources().getColor(assessmentColorId));

    }

    @Override
    public void onClick(View v) {
        // Each of the three buttons registered in initListeners is matched by its view id; any
        // other view is ignored.
        if (v.getId() == R.id.fragment_statistic_btn_submit) {
            submit();
        } else if (v.getId() == R.id.table_title_btn_backwards) {
            backwards();
        } else if (v.getId() == R.id.table_title_btn_forwards) {
            forwards();
        }
    }

    @Override
    public int getTitleViewLayout() {
        return R.layout.part_title2;
    }

    private void submit() {
        ToastUtil.showText(activity, "提交功能暂未实现");
    }

    private void backwards() {
        // preYear is asked with the current year before year is decremented. On false, year stays
        // unchanged and the toast names year - 1.
        if (service.preYear(year)) {
            year--;
            getData();
            updateView();
        } else {
            ToastUtil.showText(activity, String.format("%d年数据尚未录入", year - 1));
        }
    }

    private void forwards() {
        // Mirrors backwards: nextYear gets the current year, and the toast names year + 1 when it
        // returns false.
        if (service.nextYear(year)) {
            year++;
            getData();
            updateView();
        } else {
            ToastUtil.showText(activity, String.format("%d年数据尚未录入", year + 1));
        }
    }
}
