package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.view.View;

import com.obsavel.videocompress.R;
import com.obsavel.videoeditor.billing.BillingStandIn;
import com.obsavel.videoeditor.tool.ToastUtil;

/**
 * What the pro version gives, and a button that buys it through the billing service. A purchase
 * that does not go through is reported and the screen stays; a paid one closes the screen.
 */
public class BuyVipActivity extends BaseActivity {
    public static final String SKU_PRO = "pro_version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        findViewById(R.id.bt_buy_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingStandIn.purchase(BuyVipActivity.this, SKU_PRO, new BillingStandIn.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(boolean paid) {
                        if (paid) {
                            ToastUtil.show(R.string.ui_buy_vip_done);
                            finish();
                        } else {
                            ToastUtil.show(R.string.ui_buy_vip_failed);
                        }
                    }
                });
            }
        });
    }
}
