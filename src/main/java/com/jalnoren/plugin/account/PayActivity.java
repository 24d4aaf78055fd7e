/*
 * Builds the pay page from intent extras set by PluginPay. With a product id it shows the name,
 * the price and a pay button; otherwise it is the member centre without price or pay button.
 * Paying calls PluginAccount.pay and sends the result to the game as "showPay". The restore button
 * reads the pay service's paid products and shows their count.
 */
package com.jalnoren.plugin.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.app.R;
import com.jalnoren.bbmodule.system.route.RouteResult;
import com.jalnoren.stubs.pay.PayService;

/**
 * The pay page: a product with its price and a pay button, and a restore button. Without a
 * product it is the member centre, with the restore button only. The pay result goes to the game
 * as the late answer of "showPay".
 */
public class PayActivity extends Activity {
    static final String EXTRA_PRODUCT_ID = "productId";
    static final String EXTRA_PRODUCT_NAME = "productName";
    static final String EXTRA_PRICE = "price";
    static final String EXTRA_TIP = "tip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_pay);
        String productId = getIntent().getStringExtra(EXTRA_PRODUCT_ID);
        TextView state = findViewById(R.id.pay_state);
        TextView product = findViewById(R.id.pay_product);
        TextView price = findViewById(R.id.pay_price);
        View buy = findViewById(R.id.pay_buy);
        // An empty id counts as missing too, so the page becomes the member centre.
        if (TextUtils.isEmpty(productId)) {
            product.setText(R.string.pay_member_centre);
            price.setVisibility(View.GONE);
            buy.setVisibility(View.GONE);
        } else {
            product.setText(getIntent().getStringExtra(EXTRA_PRODUCT_NAME));
            price.setText(getIntent().getStringExtra(EXTRA_PRICE));
            buy.setOnClickListener(v -> {
                RouteResult result = PluginAccount.pay(productId, getIntent().getStringExtra(EXTRA_PRICE),
                        getIntent().getStringExtra(EXTRA_TIP));
                // The game hears of failures as well; only a success closes the page, while a
                // failure stays with a not-paid note so the user can try again.
                PluginAccount.answer("showPay", result);
                if (result.getCode() == RouteResult.CODE_SUCCESS) {
                    finish();
                } else {
                    state.setText(R.string.pay_not_paid);
                }
            });
        }
        findViewById(R.id.pay_restore).setOnClickListener(v -> {
            // Only the count shows: 3 restored products give the pay_restored text with 3, and 0
            // gives the nothing-restored text.
            int restored = PayService.restore().size();
            state.setText(restored == 0 ? getString(R.string.pay_nothing_restored)
                    : getString(R.string.pay_restored, restored));
        });
    }
}
