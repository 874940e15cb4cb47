<?xml version="1.0" encoding="UTF-8"?>
<!--
  JEUS 5 JEUSMain.xml to JEUS 6 (run by JeusMainUpgradeProcessor): copied unchanged except
  - the -Djeus.sessionmgr.<session>=<host> options leave engine-container/command-option (parseCommandOption),
  - a session server's backup-name becomes <replicated-server> holding that session's host (getReplicationServer),
  - a session router's short servlet engine name becomes the full <node>_servlet_<engine> name,
  - the root version becomes 6.0.
  A backup-name first parses the command options that follow it, so every option is parsed before the lookup.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
        xmlns:jm="xalan://jeus.tool.converter.upgrade.jeus5.processor.server.JeusMainUpgradeProcessor"
        exclude-result-prefixes="jm">
    <xsl:output method="xml" indent="yes" encoding="UTF-8"/>
    <xsl:strip-space elements="*"/>

    <xsl:variable name="p" select="jm:getInstance()"/>

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="/*/@version">
        <xsl:attribute name="version">6.0</xsl:attribute>
    </xsl:template>

    <xsl:template match="engine-container/command-option">
        <xsl:variable name="rest" select="jm:parseCommandOption($p, string(.))"/>
        <xsl:choose>
            <xsl:when test="$rest != string(.)">
                <xsl:value-of select="jm:reportTypeNoticeMessage($p, 'notice', concat('The -Djeus.sessionmgr options of engine container [', ../name, '] on node [{NODE}] were removed from its command-option; their hosts are set in the session-server replicated-server.'), string(ancestor::node/name))"/>
                <xsl:if test="normalize-space($rest) != ''">
                    <command-option><xsl:value-of select="normalize-space($rest)"/></command-option>
                </xsl:if>
            </xsl:when>
            <xsl:otherwise>
                <command-option><xsl:value-of select="$rest"/></command-option>
            </xsl:otherwise>
        </xsl:choose>
    </xsl:template>

    <xsl:template match="session-server//backup-name">
        <xsl:for-each select="following::command-option[parent::engine-container]">
            <xsl:value-of select="substring(jm:parseCommandOption($p, string(.)), 1, 0)"/>
        </xsl:for-each>
        <replicated-server><xsl:value-of select="jm:getReplicationServer($p, normalize-space(.))"/></replicated-server>
    </xsl:template>

    <xsl:template match="session-router/engine-name | session-router/servlet-engine-name">
        <engine-name>
            <xsl:choose>
                <xsl:when test="contains(., '_servlet_')">
                    <xsl:value-of select="normalize-space(.)"/>
                </xsl:when>
                <xsl:otherwise>
                    <xsl:variable name="full" select="jm:getServletEngineName($p, string(ancestor::node/name), normalize-space(.))"/>
                    <xsl:value-of select="jm:reportTypeNoticeMessage($p, 'notice', concat('The session-router engine name [', normalize-space(.), '] on node [{NODE}] was changed to the full servlet engine name [', $full, '].'), string(ancestor::node/name))"/>
                    <xsl:value-of select="$full"/>
                </xsl:otherwise>
            </xsl:choose>
        </engine-name>
    </xsl:template>
</xsl:stylesheet>
