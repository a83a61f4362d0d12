/*
 * Loads the people listed under a given manager through the parent's SpiceManager and passes them
 * as Person models to the parent when it implements ITeamCallback. Each load builds a fresh
 * TeamRequest for that manager and keys the cache by the manager id. The inner listener maps the
 * returned list items to Person objects, keeping only id, full name and job title.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonListData;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonListItemData;
import com.selvarel.synergy.core.dataaccess.requests.TeamRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.people.Person;
import com.selvarel.synergy.core.repositories.interfaces.ITeamCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class TeamRepository {

    private IBaseParent parent;
    private SpiceManager spiceManager;
    /**
     * Created anew for each loadTeam with that call's managerId. The cache key holds the manager
     * id, so loads for different managers are not merged into one request.
     */
    private TeamRequest teamRequest;

    public TeamRepository(IBaseParent parent) {
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }
        this.parent = parent;
        this.spiceManager = this.parent.getSpiceManager();
        // This first request is replaced on every loadTeam, so it only matters before the first
        // load.
        this.teamRequest = new TeamRequest(this.parent);
    }

    public void loadTeam(String managerId) {
        this.teamRequest = new TeamRequest(this.parent);
        this.teamRequest.managerId = managerId;

        // E.g. manager id 9 gives the key team_9.
        spiceManager.execute(this.teamRequest, String.format("team_%s", managerId), -1L, new TeamRequestListener());
    }

    public final class TeamRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            // Transport failures reach the parent only as the translated connection error text
            // with its fallback.
            if (parent instanceof ITeamCallback) {
                ((ITeamCallback)parent).onTeamError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }
        

        @Override
        public void onRequestSuccess(Object result) {
            handleTeam((PersonListData) result);
        }

        /**
         * A null reply throws NullPointerException in the loop, and an empty one yields an empty
         * team list. No error message on the data is consulted before mapping.
         */
        public void handleTeam(PersonListData result) {
            if (parent instanceof ITeamCallback) {
                ArrayList<Person> alTeam = new ArrayList<>();

                for (PersonListItemData pData : result) {
                    Person p = new Person();
                    p.setId(pData.getID());
                    p.setFullName(pData.getFullName());
                    p.setJobTitleDescription(pData.getJobTitleDescription());

                    alTeam.add(p);
                }

                ((ITeamCallback) parent).onTeamReceived(alTeam);
            }
        }
    }
}
