/*
 * Stand-in for CDT, which no registry serves: only the members that the NDK plug-in calls.
 */
package org.eclipse.cdt.internal.stub;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.IBinaryContainer;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

/**
 * A project seen as a C project: its binaries are the files in its folder that are ELF files,
 * described by their ELF header.
 */
public class CProject implements ICProject, IBinaryContainer {

    private static final int ELF_MAGIC = 0x7f454c46;
    private static final int ET_EXEC = 2;
    private static final int ET_DYN = 3;
    private static final int PT_INTERP = 3;

    private final IProject project;

    public CProject(IProject project) {
        this.project = project;
    }

    public IBinaryContainer getBinaryContainer() {
        return this;
    }

    public IProject getProject() {
        return project;
    }

    public String getElementName() {
        return project.getName();
    }

    public IBinary[] getBinaries() {
        List<IBinary> binaries = new ArrayList<IBinary>();
        Path root = project.getLocation().toFile().toPath();
        try (Stream<Path> files = Files.walk(root)) {
            // Here every regular file under the project folder, at any depth, is opened and
            // checked for an ELF header, whereas CDT finds a project's binaries with the binary
            // parsers set for that project.
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                IBinary binary = read(file, project.getFile(root.relativize(file).toString()));
                if (binary != null) {
                    binaries.add(binary);
                }
            }
        } catch (IOException e) {
            // a folder that cannot be read holds no binaries
        }
        return binaries.toArray(new IBinary[binaries.size()]);
    }

    /**
     * The binary that the file is, or null when it is no ELF file.
     */
    private IBinary read(Path path, IFile file) throws IOException {
        try (FileChannel channel = FileChannel.open(path)) {
            ByteBuffer header = ByteBuffer.allocate(64);
            channel.read(header, 0);
            if (header.position() < 52 || header.getInt(0) != ELF_MAGIC) {
                return null;
            }
            boolean is64 = header.get(4) == 2;
            boolean littleEndian = header.get(5) == 1;
            header.order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
            int type = header.getShort(16) & 0xffff;
            int machine = header.getShort(18) & 0xffff;
            long programHeaders = is64 ? header.getLong(32) : header.getInt(28) & 0xffffffffL;
            int entrySize = header.getShort(is64 ? 54 : 42) & 0xffff;
            int entries = header.getShort(is64 ? 56 : 44) & 0xffff;
            boolean interpreter = false;
            for (int i = 0; i < entries; i++) {
                ByteBuffer entry = ByteBuffer.allocate(4).order(header.order());
                channel.read(entry, programHeaders + (long) i * entrySize);
                interpreter |= entry.getInt(0) == PT_INTERP;
            }
            return new Binary(file, cpu(machine), littleEndian, type == ET_EXEC || (type == ET_DYN && interpreter));
        }
    }

    private static String cpu(int machine) {
        switch (machine) {
        case 3:
            return "x86"; //$NON-NLS-1$
        case 40:
            return "arm"; //$NON-NLS-1$
        case 62:
            return "x86_64"; //$NON-NLS-1$
        case 164:
            return "hexagon"; //$NON-NLS-1$
        case 183:
            return "aarch64"; //$NON-NLS-1$
        default:
            return "elf" + machine; //$NON-NLS-1$
        }
    }

    private class Binary implements IBinary {

        private final IFile file;
        private final String cpu;
        private final boolean littleEndian;
        private final boolean executable;

        Binary(IFile file, String cpu, boolean littleEndian, boolean executable) {
            this.file = file;
            this.cpu = cpu;
            this.littleEndian = littleEndian;
            this.executable = executable;
        }

        public int getElementType() {
            return C_BINARY;
        }

        public IResource getResource() {
            return file;
        }

        public ICProject getCProject() {
            return CProject.this;
        }

        public URI getLocationURI() {
            return file.getLocationURI();
        }

        public IPath getPath() {
            return file.getFullPath();
        }

        public boolean isExecutable() {
            return executable;
        }

        public String getCPU() {
            return cpu;
        }

        public boolean isLittleEndian() {
            return littleEndian;
        }
    }
}
