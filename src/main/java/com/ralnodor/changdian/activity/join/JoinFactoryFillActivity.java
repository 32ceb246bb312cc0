/*
 * Shows the factory settlement form and loads the current user's existing application by user ID,
 * so the form can be filled in, locked or left blank. The load callback both stores the record in
 * factoryInfo and decides whether the address and submit listeners are attached, so nothing on the
 * form reacts to taps until the lookup has finished. The address field is filled from the area
 * picker's result as the joined province, city and district names. submit validates the fields and
 * then either adds a new application or edits the stored one, closing the page with RESULT_OK when
 * the server answers code 100.
 */
package com.ralnodor.changdian.activity.join;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenvirix.util.ResponseUtils;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.user.UserAreaListActivity;
import com.ralnodor.changdian.datamanager.JoinDataManager;
import com.ralnodor.changdian.model.FactoryInfo;
import com.ralnodor.changdian.utils.UserInfoUtils;

/**
 * 工厂入驻申请页面
 */
public class JoinFactoryFillActivity extends HHSoftUIBaseLoadActivity {

    /**
     * Matched in onActivityResult to tell the area picker's result apart from any other result.
     */
    private static final int REQUEST_CODE_CHOOSE_ADDRESS = 1;

    private TextView reasonTextView, addressTextView, sureTextView;
    private EditText nameEditText, detailAddressEditText, contactPersonEditText, contactPhoneEditText;

    /**
     * Assigned in the same load callback that attaches the submit listener, so submit reads
     * whatever record that callback stored.
     */
    private FactoryInfo factoryInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().titleTextView().setText(R.string.apply_settle);
        containerView().addView(initView());
        // Starts in the loading state; listeners are not attached here, so the form stays inert
        // until the lookup's callback runs.
        loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
    }

    private View initView() {
        View view = View.inflate(getPageContext(), R.layout.activity_fill_join_factory, null);
        reasonTextView = view.findViewById(R.id.tv_fill_join_factory_reason);
        nameEditText = view.findViewById(R.id.et_fill_join_factory_name);
        addressTextView = view.findViewById(R.id.tv_fill_join_factory_address);
        detailAddressEditText = view.findViewById(R.id.et_fill_join_factory_detail_address);
        contactPersonEditText = view.findViewById(R.id.et_fill_join_factory_contact_person);
        contactPhoneEditText = view.findViewById(R.id.et_fill_join_factory_contact_phone);
        sureTextView = view.findViewById(R.id.tv_fill_join_factory_sure);
        return view;
    }

    /**
     * Called only from the load callback, and never for a record whose audit state is "1", so such
     * a record leaves the fields disabled and the button without action; calling it again replaces
     * the listeners rather than adding more.
     */
    private void initListener() {
        addressTextView.setOnClickListener(v -> {
            Intent intent = new Intent(getPageContext(), UserAreaListActivity.class);
            // The picker is opened with these fixed extras as given, and its answer returns under
            // REQUEST_CODE_CHOOSE_ADDRESS.
            intent.putExtra("layerId", 1);
            intent.putExtra("pid", "1");
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_ADDRESS);
        });

        sureTextView.setOnClickListener(v -> submit());
    }

    @Override
    protected void onPageLoad() {
        // Code 100 copies the returned record into the form through setData, 101 creates an empty
        // record and enables input, and any other code or a transport error shows the failed
        // state.
        addRequestCallToMap("getFactoryInfo", JoinDataManager.getFactoryInfo(UserInfoUtils.getUserID(getPageContext()), (call, response) -> {
            if (100 == response.code) {
                factoryInfo = (FactoryInfo) response.object;
                setData();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else if (101 == response.code) {
                // 说明没有入驻
                initListener();
                factoryInfo = new FactoryInfo();
                loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
            } else {
                loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
            }
        }, (call, e) -> {
            loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent leaves the address text as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_ADDRESS:
                    if (data != null) {
                        String provinceId = data.getStringExtra("provinceId");
                        String cityId = data.getStringExtra("cityId");
                        String districtId = data.getStringExtra("districtId");
                        String provinceName = data.getStringExtra("provinceName");
                        String cityName = data.getStringExtra("cityName");
                        String districtName = data.getStringExtra("districtName");
                        // The names are joined with no separator, so "A", "B" and "C" give "ABC";
                        // this displayed text is what submit later sends as the address.
                        addressTextView.setText(provinceName + cityName + districtName);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Copies the record into the form, then sets the button label and reason line by audit state:
     * "1" disables every input, "2" keeps the form editable, and any other value, null included,
     * shows the rejection reason and allows applying again.
     */
    private void setData() {
        nameEditText.setText(factoryInfo.getFactoryName());
        addressTextView.setText(factoryInfo.getFactoryAddress());
        detailAddressEditText.setText(factoryInfo.getFactoryAddressDetail());
        contactPersonEditText.setText(factoryInfo.getContactsName());
        contactPhoneEditText.setText(factoryInfo.getContactsTel());

        if ("1".equals(factoryInfo.getAuditState())) {
            // 审核中
            sureTextView.setText(R.string.under_review);
            reasonTextView.setVisibility(View.GONE);

            nameEditText.setEnabled(false);
            addressTextView.setEnabled(false);
            detailAddressEditText.setEnabled(false);
            contactPersonEditText.setEnabled(false);
            contactPhoneEditText.setEnabled(false);
        } else if ("2".equals(factoryInfo.getAuditState())) {
            // 入驻
            sureTextView.setText(R.string.edit_join);
            reasonTextView.setVisibility(View.GONE);
            initListener();
        } else {
            // 未通过
            sureTextView.setText(R.string.apply_again);
            reasonTextView.setVisibility(View.VISIBLE);
            // The stored rejection reason is inserted into the no_pass_reason format string.
            reasonTextView.setText(String.format(getString(R.string.no_pass_reason), factoryInfo.getNoPassReason()));
            initListener();
        }

    }

    /**
     * Reads each field with only its ends trimmed and checks them in on-screen order; the first
     * failing check shows its own toast and returns, so one tap reports one problem.
     */
    private void submit() {
        String name = nameEditText.getText().toString().trim();
        String address = addressTextView.getText().toString().trim();
        String detailAddress = detailAddressEditText.getText().toString().trim();
        String contactPerson = contactPersonEditText.getText().toString().trim();
        String contactPhone = contactPhoneEditText.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_store_name);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_choose_store_address);
            return;
        }
        if (TextUtils.isEmpty(detailAddress)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_store_detail_address);
            return;
        }
        if (TextUtils.isEmpty(contactPerson)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_contact_person);
            return;
        }
        if (TextUtils.isEmpty(contactPhone)) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_contact_phone);
            return;
        }
        // Length is counted after trimming only the ends, so "138 0000 0000" is 13 characters and
        // rejected, while any 11 characters, digits or not, pass.
        if (contactPhone.length() != 11) {
            HHSoftTipUtils.getInstance().showToast(getPageContext(), R.string.phone_format_error_tip);
            return;
        }

        // An empty or null audit state sends a new application; any other state edits the existing
        // one, identified by its factory ID.
        if (TextUtils.isEmpty(factoryInfo.getAuditState())) {
            // 新增
            HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
            addRequestCallToMap("addFactoryJoin", JoinDataManager.addFactoryJoin(name, UserInfoUtils.getUserID(getPageContext()), address, detailAddress,
                    contactPerson, contactPhone, (call, response) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        // The server message is shown whatever the code; only code 100 returns
                        // RESULT_OK and closes the page, otherwise the form stays open for another
                        // try.
                        if (100 == response.code) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        } else {
            // 编辑
            HHSoftTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
            addRequestCallToMap("editFactoryJoin", JoinDataManager.editFactoryJoin(name, UserInfoUtils.getUserID(getPageContext()), address, detailAddress,
                    contactPerson, contactPhone, factoryInfo.getFactoryID(), (call, response) -> {
                        HHSoftTipUtils.getInstance().dismissProgressDialog();
                        HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
                        if (100 == response.code) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
        }
    }
}
