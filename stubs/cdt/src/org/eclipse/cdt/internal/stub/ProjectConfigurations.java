/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.internal.stub;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.cdt.core.envvar.IContributedEnvironment;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A project's build configurations and their build environment, kept in the plain properties file
 * {@value #FILE} in the project's folder; a configuration's id is its name:
 *
 * <pre>
 * configurations=Debug,Release
 * Debug.artifactExtension=dll
 * Debug.env.HEXAGON_SDK_ROOT=/opt/hexagon-sdk
 * Debug.env.PATH=/opt/hexagon-tools/qc/bin
 * Debug.env.PATH.prepend=:
 * </pre>
 *
 * A variable with a ".prepend" delimiter is put ahead of the value the running process has.
 */
public class ProjectConfigurations implements ICProjectDescription, IManagedBuildInfo, IManagedProject {

    public static final String FILE = "configurations.properties"; //$NON-NLS-1$

    public static final IContributedEnvironment ENVIRONMENT = new IContributedEnvironment() {
        public void addVariable(String name, String value, int operation, String delimiter,
            ICConfigurationDescription cfg) {
            ((Configuration) cfg).setVariable(name, value, operation, delimiter);
        }

        public IEnvironmentVariable[] getVariables(ICConfigurationDescription cfg) {
            return ((Configuration) cfg).getVariables();
        }
    };

    private final IProject project;
    private final Properties properties = new Properties();
    private final List<Configuration> configurations = new ArrayList<Configuration>();

    public ProjectConfigurations(IProject project) {
        this.project = project;
        File file = file();
        // Settings live in this properties file, whereas CDT keeps them in the project's .cproject
        // file; a project without the file gets a description with no configurations, where CDT's
        // CoreModel gives null for a project that is not a C/C++ project.
        if (file.isFile()) {
            try (Reader reader = new FileReader(file)) {
                properties.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (String name : properties.getProperty("configurations", "").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            if (!name.trim().isEmpty()) {
                configurations.add(new Configuration(name.trim()));
            }
        }
    }

    private File file() {
        return project.getLocation().append(FILE).toFile();
    }

    public IManagedProject getManagedProject() {
        return this;
    }

    public IConfiguration[] getConfigurations() {
        return configurations.toArray(new IConfiguration[configurations.size()]);
    }

    public ICConfigurationDescription getConfigurationById(String id) {
        for (Configuration configuration : configurations) {
            // The id matched is the configuration's name, while CDT gives configurations generated
            // ids that usually differ from their names.
            if (configuration.getId().equals(id)) {
                return configuration;
            }
        }
        return null;
    }

    /**
     * Writes the configurations file and refreshes the project so that the IDE sees it.
     */
    public void save() throws CoreException {
        try (Writer writer = new FileWriter(file())) {
            properties.store(writer, "Build configurations of " + project.getName()); //$NON-NLS-1$
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.cdt.stub", e.getMessage(), e)); //$NON-NLS-1$
        }
        project.refreshLocal(IResource.DEPTH_ONE, null);
    }

    private class Configuration implements ICConfigurationDescription, IConfiguration {

        private final String name;

        Configuration(String name) {
            this.name = name;
        }

        public String getId() {
            return name;
        }

        public String getName() {
            return name;
        }

        public String getArtifactExtension() {
            return properties.getProperty(name + ".artifactExtension", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }

        void setVariable(String variable, String value, int operation, String delimiter) {
            String key = name + ".env." + variable; //$NON-NLS-1$
            properties.setProperty(key, value);
            if (operation == IEnvironmentVariable.ENVVAR_PREPEND) {
                properties.setProperty(key + ".prepend", delimiter); //$NON-NLS-1$
            } else {
                properties.remove(key + ".prepend"); //$NON-NLS-1$
            }
        }

        IEnvironmentVariable[] getVariables() {
            String prefix = name + ".env."; //$NON-NLS-1$
            List<IEnvironmentVariable> variables = new ArrayList<IEnvironmentVariable>();
            for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
                if (key.startsWith(prefix) && !key.endsWith(".prepend")) { //$NON-NLS-1$
                    String variable = key.substring(prefix.length());
                    String value = properties.getProperty(key);
                    String delimiter = properties.getProperty(key + ".prepend"); //$NON-NLS-1$
                    if (delimiter != null && System.getenv(variable) != null) {
                        value = value + delimiter + System.getenv(variable);
                    }
                    variables.add(new Variable(variable, value));
                }
            }
            return variables.toArray(new IEnvironmentVariable[variables.size()]);
        }
    }

    private record Variable(String getName, String getValue) implements IEnvironmentVariable {
    }
}
