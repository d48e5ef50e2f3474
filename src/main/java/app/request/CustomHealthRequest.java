/*
 * Lists one elder's custom health variables through the configured account and wraps them as a
 * CustomHealthList.
 */
package app.request;

import com.fennerio.api.entities.ApiCustomHealth;

import normebex.CustomHealthList;

import java.text.MessageFormat;
import java.util.List;

public class CustomHealthRequest extends ElderAccountRequest<CustomHealthList> {
    private String elderId;

    public CustomHealthRequest(String elderIds) {
        super(CustomHealthList.class);
        elderId = elderIds;
    }

    @Override
    public CustomHealthList l()  {

        List<ApiCustomHealth> albums= this.getElderAccount().listCustomVariables(elderId);
        CustomHealthList list = new CustomHealthList(albums);
        return list;
    }

    public String getCacheKey() {
        // The key is customHealthvariables_ followed by the elder id. It stays distinct from the
        // healthvariables_ key used for enabled health types.
        return MessageFormat.format("customHealthvariables_{0}",
                elderId

        );

    }
}
