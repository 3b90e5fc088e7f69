/*
 * Sample entity with a generated id and a name that must not be empty; package-private fields let
 * tests and the resource set them directly.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import com.fasterxml.jackson.annotation.JsonProperty;

import ec.gob.senescyt.sniese.commons.core.EntidadBase;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.validator.constraints.NotEmpty;

@Entity
public class Libro extends EntidadBase {

    @Id
    @GeneratedValue
    @JsonProperty
    Long id;

    @NotEmpty
    @JsonProperty
    String nombre;
}
