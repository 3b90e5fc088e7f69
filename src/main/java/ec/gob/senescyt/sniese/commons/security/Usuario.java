/*
 * User holding a name that has no setter; tests set it by reflection.
 */
package ec.gob.senescyt.sniese.commons.security;

public class Usuario {

    private String nombreUsuario;

    public String getNombreUsuario() {
        return nombreUsuario;
    }
}
