<?xml version="1.0" encoding="UTF-8"?>
<!-- JEUS 5 jeus-web-dd.xml to JEUS 6 (run by WebDDUpgradeProcessor): copied unchanged; the root version becomes 6.0. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" indent="yes" encoding="UTF-8"/>
    <xsl:strip-space elements="*"/>

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="/*/@version">
        <xsl:attribute name="version">6.0</xsl:attribute>
    </xsl:template>
</xsl:stylesheet>
