/*
 * Retrofit declarations of the six server calls, each a path resolved against the base URL the
 * caller configures. POSTs are form-encoded: each @Field becomes one name=value pair, and ints are
 * written as decimal text. Five replies are JSON arrays parsed into lists; check_app_version
 * yields a single object.
 */
package belrerio.com.trackyourbus.Interface;

import java.util.List;

import belrerio.com.trackyourbus.Models.CheckAppUpdate;
import belrerio.com.trackyourbus.Models.DriverLocationBean;
import belrerio.com.trackyourbus.Models.EmailVerificationBean;
import belrerio.com.trackyourbus.Models.GetAllDriverBean;
import belrerio.com.trackyourbus.Models.GetAllInstituteBean;
import belrerio.com.trackyourbus.Models.RegistrationBean;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface RequestInterface {
    /**
     * Paths have no leading slash, so they resolve under the base URL's own path. A base ending in
     * "none/" therefore sends this call to .../none/institute_list.
     */
    @GET("institute_list")
    Call<List<GetAllInstituteBean>> getAllInstituteList();

    @FormUrlEncoded
    @POST("email_verification")
    Call<List<EmailVerificationBean>> email_verification(@Field("email") String email, @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("user_registration")
    Call<List<RegistrationBean>> user_registration(@Field("name") String name, @Field("email") String email,
                                                   @Field("mobile") String mobile, @Field("password") String password,
                                                   @Field("user_type") String user_type,
                                                   @Field("institute_id") String institute_id, @Field("otp") String otp);

    @FormUrlEncoded
    @POST("all_driver")
    Call<List<GetAllDriverBean>> all_driver(@Field("user_id") int user_id);

    @FormUrlEncoded
    @POST("driver_location")
    Call<List<DriverLocationBean>> driver_location(@Field("driver_id") int driver_id);

    @GET("check_app_version")
    Call<CheckAppUpdate> checkappversion();
}
