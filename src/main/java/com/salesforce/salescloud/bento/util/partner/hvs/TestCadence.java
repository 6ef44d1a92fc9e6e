/*
 * Creates an ActionCadence record and returns a snapshot of what was sent. The nested
 * CadenceBuilder collects name, description and status, and build() inserts the record through
 * EntityPartnerTestingUtil, logs it, and wraps the returned id with those same values. The
 * snapshot is not reread from the server, so getStatus reports the builder's value, which is null
 * unless withStatus was called.
 */
package com.salesforce.salescloud.bento.util.partner.hvs;

import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.sforce.soap.partner.sobject.SObject;

import java.lang.invoke.MethodHandles;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestCadence {
    private String cadenceId;
    private String name;
    private String description;
    private String status;
    private static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

     /**
      * Private so that instances come only from build(), after the insert has produced an id.
      */
     private TestCadence(String cadenceId, String name, String description, String status) {
        this.cadenceId = cadenceId;
        this.name = name;
        this.description = description;
        this.status = status;
     }

    public String getCadenceId() {
        return cadenceId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public static final class CadenceBuilder {
        private String name;
        private String description;
        private String status;
        private EntityPartnerTestingUtil partnerTestingUtil;

        public CadenceBuilder(EntityPartnerTestingUtil partnerTestingUtil) {
            this.partnerTestingUtil = partnerTestingUtil;
        }

        public CadenceBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public CadenceBuilder withDescription(String description) {
            this.description = description;
            return this;
        }

        public CadenceBuilder withStatus(String status) {
            this.status = status;
            return this;
        }

        public TestCadence build() throws Exception {
            SObject cadence = new SObject();
            cadence.setType("ActionCadence");
            cadence.setField ("Name", name);
            cadence.setField ("Description", description);
            cadence.setField ("Status", status);
            // The insert runs on every build() call, so building twice from one builder creates
            // two records.
            String cadenceId = partnerTestingUtil.insert(cadence);
            logger.info("Cadence '{}' created!", name);
            return new TestCadence(cadenceId, name, description, status);
        }
    }
}
