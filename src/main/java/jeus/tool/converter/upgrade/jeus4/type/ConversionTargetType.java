/*
 * Declares a plain enum of conversion targets; each constant carries only its name and ordinal.
 */
package jeus.tool.converter.upgrade.jeus4.type;

public enum ConversionTargetType {
    jeus_main,

    web_main,

    ejb_main,

    jms_main,

    accounts,

    policies,

    jeus_web_dd,

    jeus_ejb_dd,
    application,

    ejb,

    ejb_dir,

    servlet,

    ear,

    app,
    autodeploy;
}
