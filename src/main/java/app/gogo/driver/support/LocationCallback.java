/*
 * Single-method callback that receives a selected ModelLocation.
 */
package app.gogo.driver.support;

import com.garsator.gogo.response.ModelLocation;

public interface LocationCallback {
    void onLocationSelected(ModelLocation modelLocation);
}
