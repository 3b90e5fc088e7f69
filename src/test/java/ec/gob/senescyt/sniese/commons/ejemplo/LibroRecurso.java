/*
 * Sample JAX-RS resource at /libros that creates, updates, searches and deletes Libro rows. Each
 * data method carries @UnitOfWork, which opens the session and transaction that sesion() reads,
 * commits on return and rolls back on an exception. The usuario endpoint touches no database and
 * relies only on the Shiro subject.
 */
package ec.gob.senescyt.sniese.commons.ejemplo;

import io.dropwizard.hibernate.UnitOfWork;

import java.util.List;

import javax.validation.Valid;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;

@Path("/libros")
@Produces(MediaType.APPLICATION_JSON)
public class LibroRecurso {

    private final SessionFactory sessionFactory;

    public LibroRecurso(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    @POST
    @UnitOfWork
    public Libro crear(@Valid Libro libro) {
        sesion().save(libro);
        return libro;
    }

    @PUT
    @Path("{id}")
    @UnitOfWork
    public Libro actualizar(@PathParam("id") long id, @Valid Libro libro) {
        // The id in the path overrides any id in the body, so the body may leave it out.
        libro.id = id;
        sesion().update(libro);
        return libro;
    }

    @PUT
    @UnitOfWork
    public List<Libro> actualizar(@Valid List<Libro> libros) {
        // Each element must carry its own id, and all the updates share one transaction, so an
        // exception rolls back the whole batch.
        for (Libro libro : libros) {
            sesion().update(libro);
        }
        return libros;
    }

    @DELETE
    @Path("{id}")
    @UnitOfWork
    public void eliminar(@PathParam("id") long id) {
        // load returns a reference for the id without querying first, and delete removes that row.
        sesion().delete(sesion().load(Libro.class, id));
    }

    @GET
    @UnitOfWork
    public List<Libro> buscar(@QueryParam("nombre") String nombre) {
        final Criteria criterio = sesion().createCriteria(Libro.class);
        // Without nombre every book is returned; with it, only exact matches.
        if (nombre != null) {
            criterio.add(Restrictions.eq("nombre", nombre));
        }
        return criterio.list();
    }

    /**
     * Only a subject holding the permission "leer" gets its user name.
     */
    @GET
    @Path("usuario")
    @Produces(MediaType.TEXT_PLAIN)
    public String usuario() {
        final Subject sujeto = SecurityUtils.getSubject();
        // An anonymous subject has no permissions and gets 403; for a logged-in subject the check
        // uses the permissions SeguridadRealm fetches.
        if (!sujeto.isPermitted("leer")) {
            throw new WebApplicationException(Response.Status.FORBIDDEN);
        }
        // The primary principal is the user name that SeguridadRealm put first.
        return (String) sujeto.getPrincipal();
    }

    private Session sesion() {
        return sessionFactory.getCurrentSession();
    }
}
