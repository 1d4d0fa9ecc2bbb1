/*
 * Holds one calendar cell: a day-of-month string, a phase State (safe, menstruation, ovulation, or
 * TITLE with an empty label) and a flag marking today. A new item is SAFE and not today unless the
 * two-argument constructor supplies a state.
 */
package com.nortarex.plug.menstrual.entities;

public class MenstrualItem {

	public enum State{
		SAFE("安全期"),MENSTRUATION("月经期"),OVULATION("排卵期"),TITLE("");
		private String name;
		
		private State(String name){
			this.name = name;
		}
		
		public String getName(){
			return name;
		}
	}
	
	private State state = State.SAFE;
	
	private boolean isToaday = false;//是不是今天
	
	private String dayOfMonth;
	
	public MenstrualItem() {
	}

	public MenstrualItem(State state, String dayOfMonth) {
		super();
		this.state = state;
		this.dayOfMonth = dayOfMonth;
	}

	/**
	 * The state keeps its SAFE default here.
	 */
	public MenstrualItem(String dayOfMonth) {
		super();
		this.dayOfMonth = dayOfMonth;
	}

	
	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}


	public String getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(String dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public boolean isToaday() {
		return isToaday;
	}

	public void setToaday(boolean isToaday) {
		this.isToaday = isToaday;
	}
}
