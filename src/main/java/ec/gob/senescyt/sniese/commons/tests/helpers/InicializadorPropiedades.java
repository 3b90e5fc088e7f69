package ec.gob.senescyt.sniese.commons.tests.helpers;

import java.lang.reflect.Field;

public final class InicializadorPropiedades {

    private InicializadorPropiedades() {
    }

    /**
     * Sets the named field, private or not, that the object's own class declares.
     */
    public static void asignar(Object objeto, String propiedad, Object valor) throws NoSuchFieldException, IllegalAccessException {
        final Field campo = objeto.getClass().getDeclaredField(propiedad);
        campo.setAccessible(true);
        campo.set(objeto, valor);
    }
}
