/*
 * Calls a platform bridge offers the game, such as login, payment, float view, role data and exit,
 * with all data passed as strings.
 */
package com.xl.lrbattle;

public interface ISDK 
{
	public void init(String jsonInitInfo);
	
	public void login();
	
	public void login(String type);
	
	public void logout();
	
	public void getSkuDetails(String skuDetails);
	
	public void pay(String jsonPayInfo);
	
	public void showFloatView();
	
	public void hideFloatView();
	
	public void submitExtendData(String extendData);
	
	public void showExitDialog();
}
