/*
 * Dropwizard configuration shared by the microservices: a validated database section, plus lookups
 * of the Hibernate default schema and the https port.
 */
package ec.gob.senescyt.sniese.commons;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.dropwizard.Configuration;
import io.dropwizard.db.DataSourceFactory;
import io.dropwizard.jetty.ConnectorFactory;
import io.dropwizard.jetty.HttpsConnectorFactory;
import io.dropwizard.server.DefaultServerFactory;

import javax.validation.Valid;

public class MicroservicioConfiguracion extends Configuration {

    @Valid
    @JsonProperty
    private DataSourceFactory database = new DataSourceFactory();

    public DataSourceFactory getDatabase() {
        return database;
    }

    /**
     * The schema Hibernate uses, taken from the database property hibernate.default_schema.
     */
    public String getDefaultSchema() {
        // Returns null when the property is absent.
        return database.getProperties().get("hibernate.default_schema");
    }

    /**
     * The port of the https application connector of the server section.
     */
    public int getPuertoHttps() {
        // The connectors are checked in list order and the first https one wins; a server factory
        // of any other type makes the cast fail.
        for (ConnectorFactory conector : ((DefaultServerFactory) getServerFactory()).getApplicationConnectors()) {
            if (conector instanceof HttpsConnectorFactory) {
                return ((HttpsConnectorFactory) conector).getPort();
            }
        }
        throw new IllegalStateException("No https application connector");
    }
}
