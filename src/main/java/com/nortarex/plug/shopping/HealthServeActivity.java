/*
 * Shows the health-service shopping screen with two buttons: one opens the shopping cart and the
 * other opens the reservation form. The buttons are looked up in initViews and given click
 * handlers in initListeners, so initViews must run first; initData does nothing.
 */
package com.nortarex.plug.shopping;

import android.view.View;
import android.widget.Button;

import com.nortarex.hma.browser.BaseActivity;
import com.nortarex.plug.common.util.IntentUtil;
import com.syratec.www.hma.R;

/**
 * 购物   健康服务
 */
public class HealthServeActivity extends BaseActivity{

	Button btn_reservation;
	Button btn_shop_car;
	@Override
	public void setContentView() {
		setContentView(R.layout.shopping_health_serve);
	}

	@Override
	public void initViews() {
		btn_reservation = (Button) findViewById(R.id.btn_reservation);
		btn_shop_car = (Button) findViewById(R.id.btn_shop_car);
	}

	@Override
	public void initListeners() {
		// Each handler starts its target screen through IntentUtil, with this activity as the
		// context.
		btn_shop_car.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.setIntentStartActivity(HealthServeActivity.this, ShoppingCartActivity.class);
			}
		});
		btn_reservation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.setIntentStartActivity(HealthServeActivity.this, ReservationActivity.class);
			}
		});
	}

	@Override
	public void initData() {
		
	}

}
