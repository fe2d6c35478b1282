/*
 * Retrofit endpoint definitions for the remote picture catalog. Category listing and search are
 * GET requests with query parameters, and hit reporting is a form-encoded POST. Each call returns
 * an Rx observable, and SearchApi fills the user parameter.
 */
package bo.pic.android.keyboard.search;

import bo.pic.android.keyboard.model.Category;
import bo.pic.android.keyboard.model.HitType;
import bo.pic.android.keyboard.model.Image;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

public interface SearchService {
    @GET("/categories")
    Observable<List<Category>> categories(@Query("user") String user);

    @GET("/search/")
    Observable<List<Image>> search(@Query("q") String query, @Query("message") String message, @Query("user") String user, @Query("max") int count);

    @FormUrlEncoded
    @POST("/hit/")
    Observable<Response> hit(@Field("q") String query, @Field("h") String hitId, @Field("message") String messageUuid, @Field("user") String user, @Field("type") HitType type);
}
