package ec.gob.senescyt.sniese.commons.core;

import javax.persistence.MappedSuperclass;

/**
 * Base of the entities of a microservice.
 */
@MappedSuperclass
public abstract class EntidadBase {
}
