/*
 * Saves a user, a city and the server addresses through the LocalUser singleton, then reads them
 * back through a fresh getInstance call and through BaseAPI. It checks that the saved user counts
 * as logged in. It also checks that BaseAPI.initUri builds the API address by appending /api/v1/
 * to the base and takes the web address unchanged.
 */
package us.melretix.biketicket.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.melretix.biketicket.api.BaseAPI;
import us.melretix.biketicket.model.User;

@RunWith(RobolectricTestRunner.class)
public class LocalUserTest {

    @Test
    public void keepsUserCityAndServerAcrossInstances() {
        User user = new User();
        user.id = 7;
        user.mobile = "13800000000";
        user.api_token = "token-7";
        LocalUser.getInstance().save(user);
        LocalUser.getInstance().setCityID("2");
        LocalUser.getInstance().setCityName("北京");
        LocalUser.getInstance().setBaseUri("http://127.0.0.1:8080", "http://127.0.0.1:8080/web");

        // Only the stored values are checked. Whether getInstance returns the same object is not.
        LocalUser later = LocalUser.getInstance();
        assertFalse(later.isNotLogin());
        assertEquals("token-7", later.getApiToken());
        assertEquals("13800000000", later.get().mobile);
        assertEquals(7, later.get().id);
        assertEquals("2", later.getCityID());
        assertEquals("北京", later.getCityName());
        // initUri must follow setBaseUri for BaseAPI's static fields to reflect the new addresses.
        BaseAPI.initUri();
        assertEquals("http://127.0.0.1:8080/api/v1/", BaseAPI.API_URI);
        assertEquals("http://127.0.0.1:8080/web", BaseAPI.WEB_URI);
    }
}
