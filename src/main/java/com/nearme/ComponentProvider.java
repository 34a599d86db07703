/*
 * Contract for looking up service components by name and being told when one is initialized.
 */
package com.nearme;

public interface ComponentProvider {
	
	ServiceComponent getServiceComponent(String name);

	void onComponentInit(ServiceComponent component);
}
