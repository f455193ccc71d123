/*
 * Fetches the signed-in user's gender from the Google People API on a background thread and
 * delivers it, or an empty string, to the listener on the UI thread. The constructor prepares an
 * OAuth2 credential with the profile scope. doInBackground binds the account's email to that
 * credential, builds a People client and requests only the genders field of people/me.
 */
package de.norviza.android.tools;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.Scopes;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.people.v1.People;
import com.google.api.services.people.v1.model.Gender;
import com.google.api.services.people.v1.model.Person;

import de.norviza.android.R;
import de.norviza.android.interfaces.SimpleListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

public class GetGoogleProfileGenderTask extends AsyncTask<GoogleSignInAccount, Void, String> {


    /**
     * The transport and JSON factory are shared by every task instance.
     */
    private static HttpTransport HTTP_TRANSPORT = AndroidHttp.newCompatibleTransport();
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();
    private SimpleListener<String> listener;
    private GoogleAccountCredential credential;
    private String appName;

    public GetGoogleProfileGenderTask(Context context, SimpleListener<String> listener) {
        // Only the scope is set here. The account is chosen per call in doInBackground.
        credential = GoogleAccountCredential.usingOAuth2(context, Collections.singletonList(Scopes.PROFILE));
        this.listener = listener;
        appName = context.getString(R.string.app_name);
    }

    @Override
    protected String doInBackground(GoogleSignInAccount... params) {
        String url = String.format("https://www.googleapis.com/oauth2/v3/userinfo?access_token=%s", params[0].getIdToken());
        // params[0] must be present. The credential uses this account, of type "com.google", when
        // it obtains a token during execute.
        credential.setSelectedAccount(new Account(params[0].getEmail(), "com.google"));
        People people = new People.Builder(HTTP_TRANSPORT, JSON_FACTORY, credential).setApplicationName(appName).build();
        String myGender = "";
        Person me = null;
        try {
            // The request mask limits the response to genders. execute blocks on the network and
            // on token retrieval, so it must stay off the main thread.
            me = people.people().get("people/me").setRequestMaskIncludeField("person.genders").execute();
            List<Gender> genderList = me.getGenders();
            // Takes the first gender's value. The result stays "" when the list is null or empty,
            // or when any exception occurs.
            if (genderList != null && genderList.size() > 0)
                myGender = genderList.get(0).getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return myGender;
    }



    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The listener is optional, and a null listener simply discards the result.
        if (listener != null)
            listener.onReturnData(s);
    }


    /**
     * Reads the whole stream as UTF-8 in 1024-char chunks, appending only the count each read
     * returns, then closes the reader.
     */
    private String _read_string_from_stream(InputStream input) throws IOException {
        String response = "";
        InputStreamReader is_reader = new InputStreamReader(input, Charset.forName("UTF-8"));
        int ch;
        char[] buffer = new char[1024];
        StringBuilder response_sb = new StringBuilder();
        while ((ch = is_reader.read(buffer)) != -1) {
            response_sb.append(buffer, 0, ch);
        }
        response = response_sb.toString();
        is_reader.close();
        return response;
    }
}
