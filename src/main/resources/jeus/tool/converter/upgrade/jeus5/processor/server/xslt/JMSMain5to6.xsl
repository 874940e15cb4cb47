<?xml version="1.0" encoding="UTF-8"?>
<!-- JEUS 5 JMSMain.xml to JEUS 6 (run by JMSMainUpgradeProcessor): copied unchanged except the root version, which a JEUS 6 JMSMain.xml does not carry. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" indent="yes" encoding="UTF-8"/>
    <xsl:strip-space elements="*"/>

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="/*/@version"/>
</xsl:stylesheet>
