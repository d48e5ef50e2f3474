/*
 * Sends updated person data for one elder to updatePerson and returns the person that call gives
 * back.
 */
package app.request;

import com.fennerio.api.entities.ApiPerson;

public class UpdatePersonRequest extends ElderAccountRequest<ApiPerson> {
    private String elderId;

    private ApiPerson person;

    public UpdatePersonRequest(String elderId,  ApiPerson person) {

        super(ApiPerson.class);

        this.elderId = elderId;

        this.person = person;
    }

    @Override
    public ApiPerson l() {

        return this.getElderAccount().updatePerson(elderId, this.person);
    }
}
