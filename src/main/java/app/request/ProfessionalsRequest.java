/*
 * Lists the professionals linked to one elder through the configured account and wraps them as a
 * ProfessionalList.
 */
package app.request;

import com.fennerio.api.entities.ApiProfesional;

import normebex.ProfessionalList;

import java.text.MessageFormat;
import java.util.List;

public class ProfessionalsRequest extends ElderAccountRequest<ProfessionalList> {
    private String elderId;

    public ProfessionalsRequest(String elderIds) {
        super(ProfessionalList.class);
        elderId = elderIds;

    }

    @Override
    public ProfessionalList l()  {

        List<ApiProfesional> albums= this.getElderAccount().listProfessionals(elderId);

        ProfessionalList list = new ProfessionalList(albums);
        return list;

    }

    public String getCacheKey() {
        // For elder e1 the key is personProfesionals_e1.
        return MessageFormat.format("personProfesionals_{0}", elderId);
    }
}
