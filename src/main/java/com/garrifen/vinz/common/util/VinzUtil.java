/*
 * Holds one JAXB data binding for the Vinz models and Page, built once when the class is
 * initialized.
 */
package com.garrifen.vinz.common.util;

import com.garrifen.common.util.Page;
import com.garrifen.vinz.common.model.AccessExplanation;
import com.garrifen.vinz.common.model.Authorization;
import com.garrifen.vinz.common.model.ClusterKey;
import com.garrifen.vinz.common.model.EncryptedLicenseKey;
import com.garrifen.vinz.common.model.Feature;
import com.garrifen.vinz.common.model.Identity;
import com.garrifen.vinz.common.model.LicenseKey;
import com.garrifen.vinz.common.model.ModuleVersion;
import com.garrifen.vinz.common.model.Organization;
import com.garrifen.vinz.common.model.PasswordResetRequest;
import com.garrifen.vinz.common.model.Product;
import com.garrifen.vinz.common.model.ResetPassword;

import javax.xml.bind.JAXBException;

import org.apache.cxf.jaxb.JAXBDataBinding;

public final class VinzUtil {

    /**
     * The JAXB binding of the Vinz models and the Page that carries them. A model that JAXB
     * rejects stops the class from loading rather than leaving the binding null.
     */
    public static final JAXBDataBinding VINZ_JAXB_DATA_BINDING = createDataBinding();

    private VinzUtil() {
    }

    /**
     * Page is listed with the models because its Contents entries are read laxly. Only classes in
     * this context come back as objects, so a model left out would arrive inside a Page as a plain
     * DOM element.
     */
    private static JAXBDataBinding createDataBinding() {
        try {
            return new JAXBDataBinding(Page.class, Identity.class, Organization.class, Authorization.class,
                    AccessExplanation.class, Feature.class, LicenseKey.class, Product.class, ModuleVersion.class,
                    ClusterKey.class, EncryptedLicenseKey.class, PasswordResetRequest.class, ResetPassword.class);
        } catch (JAXBException e) {
            // Because this is thrown from the static initializer, the first use gets an
            // ExceptionInInitializerError wrapping it, and later uses get NoClassDefFoundError.
            throw new IllegalStateException("Cannot create the JAXB binding of the Vinz models", e);
        }
    }
}
